/*
 * Implements both the runtime report interface and the report service. Running a report builds a
 * Report from the component and page context, checks the agent header, fills it with null
 * arguments and then exports it to the stream, in that order.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ReportInterface;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ReportService;

import jakarta.servlet.jsp.PageContext;

public class ReportImpl implements ReportInterface, ReportService {

	@Override
    public CfJspPage getReportPage(Object page, boolean isSubReport) {
   		return new ReportPage(page, isSubReport);
    }

	@Override
    public void runReport(TemplateProxy reportCFC, NeoPageContext pageContext) {
       	Report theReport = new Report(reportCFC, pageContext);
        theReport.doAgentHeaderCheck();
        theReport.runReport(null, null);
        theReport.exportReportToStream(); 
    } 
	
	@Override
    public ReportInterface createReportHandler(PageContext pageContextObj) {
		// Each call returns a new handler, and the page context argument is not used.
		return new ReportImpl();
	}
}
