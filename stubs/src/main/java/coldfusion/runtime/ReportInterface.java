// Stand-in for the host's ReportInterface.
package coldfusion.runtime;

public interface ReportInterface {
	CfJspPage getReportPage(Object page, boolean isSubReport);

	void runReport(TemplateProxy reportCFC, NeoPageContext pageContext);
}
