/*
 * Implements the cfreport tag on top of Report. Attribute setters fill the fields, and doStartTag
 * checks the tag permission and creates the Report. While the body runs, child params register
 * subreport queries, styles and chart series through the set*Param methods that forward to it.
 * doEndTag fills the report with the collected params and query and writes it to the response.
 * release resets everything so the instance can be used again.
 */
package coldfusion.tagext.report;

import coldfusion.runtime.*;
import coldfusion.runtime.report.Report;
import coldfusion.tagext.*;
import coldfusion.util.Utils;

import jakarta.servlet.jsp.JspException;

import java.security.Permission;
import java.sql.ResultSet;
import java.util.*;

public class ReportTag extends GenericTag {

	/**
	 * A single permission named "cfreport" is shared by all instances.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfreport");

	protected String template;
	protected String format;
	protected ResultSet query;
	private final Map<String, Object> params = new HashMap<>();
	private Report report;

	@Override
	protected Permission getPermission() {
		return tp;
	}

	public void setTemplate(String value) {
		// The path is resolved when the attribute is set, so setPageContext must come first.
		// Report looks for subreports and styles beside this path.
		template = Utils.getFileFullPath(value, pageContext, true);
	}

	public void setFormat(String value) {
		format = value;
	}

	public void setQuery(ResultSet value) {
		query = value;
	}

	public void setReportParam(String name, Object value) {
		// Names are kept as given, and a repeated name keeps its last value.
		params.put(name, value);
	}

	public void setQueryParam(String subreport, ResultSet query) {
		// These forward to report, which exists only from doStartTag until release; called
		// earlier, they throw NullPointerException.
		report.setQueryParam(subreport, query);
	}

	public void setStyleParam(String subreport, String style) {
		report.setStyleParam(subreport, style);
	}

	public void setChartParam(String chart, int series, ResultSet query) {
		report.setChartParam(chart, series, query);
	}

	@Override
	public int doStartTag() throws JspException {
		onTagStart();
		// Made here so that the ReportParam children hand their values on to it.
		report = new Report(template, format, (NeoPageContext) pageContext);
		// The body must run so that its params reach report before doEndTag.
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		// The export needs the print that runReport fills, so this order is required.
		report.runReport(params, query);
		report.exportReportToStream();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		template = null;
		format = null;
		query = null;
		params.clear();
		report = null;
		// onTagEnd runs only after every field is cleared.
		onTagEnd();
	}

	public static class ReportNotValidQueryException extends ApplicationException {
		public ReportNotValidQueryException(String queryName) {
			super("The query " + queryName + " is not a valid query.");
		}
	}
}
