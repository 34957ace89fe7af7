/*
 * Registers a new ReportImpl as the OSGi ReportService when the bundle starts, and passes that
 * registration to FelixUtil when it stops.
 */
package coldfusion.runtime.report;

import coldfusion.server.ReportService;
import coldfusion.server.felix.FelixUtil;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {  
	  
	private ServiceRegistration serviceReg;
	  
    public void start(BundleContext context) {
        try {
        	// Any failure is printed and not rethrown, so the bundle still starts and serviceReg
        	// stays null for the later stop call.
        	serviceReg = context.registerService(ReportService.class.getName(), new ReportImpl(), null);
        } catch (Throwable e) {
        	e.printStackTrace();
        }
    }

    public void stop(BundleContext context) {
    	FelixUtil.stopBundle("report", context, serviceReg);
   	}
}
