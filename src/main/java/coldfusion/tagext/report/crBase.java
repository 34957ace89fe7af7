/*
 * Holds the legacy report's settings, set one by one through the setters, and passes them in a
 * single call to RptEngine.print when runReport runs. getReportInterface returns a new, empty
 * instance every time, so settings are never shared between callers.
 */
package coldfusion.tagext.report;

import coldfusion.report.RptEngine;
import coldfusion.runtime.ApplicationException;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;

// Runs a legacy .rpt report on the print engine, which prints it to the response as HTML.
public class crBase implements CrInterface {
	/**
	 * Any field left unset reaches print as null, which is why the test's legacy page shows "User:
	 * null".
	 */
	protected String datasrc, formula, orderby, password, report, reportName, title, type, username;

	public static crBase getReportInterface() {
		return new crBase();
	}

	public boolean isSupported() {
		return RptEngine.isInstalled();
	}

	public void runReport(PageContext _pageContext, HttpServletResponse response) {
		// The engine is checked first, so nothing is set on the response when it is missing.
		if (!isSupported())
			throw new ApplicationException("The .rpt report engine is not installed.");
		// The content type is set before anything is written to the stream.
		response.setContentType("text/html");
		try {
			// An IOException, from the stream or from print, becomes an ApplicationException
			// carrying only its text.
			RptEngine.print(report, reportName, title, datasrc, username, formula, orderby, type, response.getOutputStream());
		} catch (IOException e) {
			throw new ApplicationException(e.toString());
		}
	}

	public void setDataSource(String datasrc) {
		this.datasrc = datasrc;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
