// Stand-in for the host's FelixUtil.
package coldfusion.server.felix;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class FelixUtil {
	public static void stopBundle(String name, BundleContext context, ServiceRegistration registration) {
		if (registration != null)
			registration.unregister();
	}
}
