// Stand-in for the host's ReportService.
package coldfusion.server;

import coldfusion.runtime.ReportInterface;

import jakarta.servlet.jsp.PageContext;

public interface ReportService {
	ReportInterface createReportHandler(PageContext pageContext);
}
