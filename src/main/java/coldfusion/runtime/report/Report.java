/*
 * Runs one JasperReports template for a request and writes the result to the response. Callers
 * first register subreport queries and styles and chart series queries. runReport then compiles
 * the template and each subreport template beside it. It puts the query, a report page context and
 * the chart queries into the fill map for CFExprEvaluator. It fills from the given query, or from
 * a JDBC connection when none is given. exportReportToStream must follow runReport, because it
 * writes the filled print.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.*;
import java.nio.file.Path;
import java.sql.*;
import java.util.*;

import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.xml.JRXmlTemplateLoader;
import net.sf.jasperreports.export.*;

public class Report {
	// Fill map keys, read by CFExprEvaluator.
	static final String PAGE_CONTEXT = "__pagecontext__";
	static final String QUERY = "__query__";

	private final String template;
	private final String format;
	private final NeoPageContext pageContext;
	/**
	 * Maps each subreport name, as given, to the parameter map that runReport fills under the
	 * upper-cased name.
	 */
	private final Map<String, Map<String, Object>> subreports = new HashMap<>();
	/**
	 * Maps an upper-cased chart name to series number to that series' query.
	 */
	private final Map<String, Map<Integer, ResultSet>> chartQueries = new HashMap<>();
	/**
	 * This is null until runReport completes.
	 */
	private JasperPrint print;

	public Report(TemplateProxy reportCFC, NeoPageContext pageContext) {
		// The component form always produces PDF.
		this(reportCFC.getTemplatePath(), "PDF", pageContext);
	}

	public Report(String template, String format, NeoPageContext pageContext) {
		this.template = template;
		this.format = format;
		this.pageContext = pageContext;
	}

	// That browser opens a report file sent over https only with these headers.
	public void doAgentHeaderCheck() {
		// Trident also matches Internet Explorer 11, whose agent string has no "MSIE". A request
		// without the header sets nothing.
		String agent = ((HttpServletRequest) pageContext.getRequest()).getHeader("User-Agent");
		if (agent != null && (agent.contains("MSIE") || agent.contains("Trident"))) {
			HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
			response.setHeader("Cache-Control", "private");
			response.setHeader("Pragma", "public");
		}
	}

	private Map<String, Object> subreport(String name) {
		// Repeated calls for one name return the same map, so a subreport's query and style
		// collect together.
		return subreports.computeIfAbsent(name, key -> new HashMap<>());
	}

	public void setQueryParam(String subreport, ResultSet query) {
		// The data source feeds the rows. The raw ResultSet under QUERY is what CFExprEvaluator
		// gives its query scope.
		subreport(subreport).put(JRParameter.REPORT_DATA_SOURCE, new JRResultSetDataSource(query));
		subreport(subreport).put(QUERY, query);
	}

	public void setStyleParam(String subreport, String style) {
		// The style file is resolved beside the main template and loaded now, not in runReport.
		JRTemplate styles = JRXmlTemplateLoader.load(Path.of(template).resolveSibling(style).toFile());
		// put replaces any earlier style, so a subreport keeps only its last style template.
		subreport(subreport).put(JRParameter.REPORT_TEMPLATES, List.of(styles));
	}

	public void setChartParam(String chart, int series, ResultSet query) {
		// Registering the same chart and series again replaces the earlier query.
		chartQueries.computeIfAbsent(chart.toUpperCase(), name -> new HashMap<>()).put(series, query);
	}

	public void runReport(Map params, ResultSet query) {
		try {
			// The template is compiled from its file on every run; nothing is cached.
			JasperReport report = JasperCompileManager.compileReport(template);
			Map<String, Object> fillMap = new HashMap<>();
			if (params != null)
				fillMap.putAll(params);
			fillMap.put(QUERY, query);
			fillMap.put(PAGE_CONTEXT, reportPage(false));
			fillMap.put(ParamScope.CHARTQUERIES_KEY, chartQueries);
			// Subreport N is the template N beside this one; its style template is beside it too.
			String extension = template.substring(template.lastIndexOf('.'));
			for (Map.Entry<String, Map<String, Object>> subreport : subreports.entrySet()) {
				// For template /r/sales.jrxml and subreport details, this gives /r/details.jrxml.
				// A template name without a dot makes lastIndexOf return -1, so the substring
				// above throws.
				String path = Path.of(template).resolveSibling(subreport.getKey() + extension).toString();
				subreport.getValue().put(JRParameter.JASPER_REPORT, JasperCompileManager.compileReport(path));
				// Every subreport gets its own new page context, marked as a subreport.
				subreport.getValue().put(PAGE_CONTEXT, reportPage(true));
				// The upper-cased key can overwrite a caller param of the same name.
				fillMap.put(subreport.getKey().toUpperCase(), subreport.getValue());
			}
			// With a query, rows come from it. Otherwise the template's datasource property is
			// used as a JDBC URL, and try-with-resources closes that connection after the fill.
			if (query != null) {
				print = JasperFillManager.fillReport(report, fillMap, new JRResultSetDataSource(query));
			} else {
				try (Connection connection = DriverManager.getConnection(report.getProperty("datasource"))) {
					print = JasperFillManager.fillReport(report, fillMap, connection);
				}
			}
		} catch (JRException | SQLException e) {
			// Only e.toString() carries on; the cause is not attached to the new exception.
			throw new ApplicationException(e.toString());
		}
	}

	private NeoPageContext reportPage(boolean isSubReport) {
		// Each call builds a fresh page context around the current page.
		ReportPage page = (ReportPage) new ReportImpl().getReportPage(pageContext.getPage(), isSubReport);
		return page.initialize(pageContext, null);
	}

	public void exportReportToStream() {
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		try {
			OutputStream out = response.getOutputStream();
			// The format is matched regardless of case, so "pdf" works, but a null format throws
			// NullPointerException here.
			switch (format.toUpperCase()) {
			case "PDF" -> {
				response.setContentType("application/pdf");
				JasperExportManager.exportReportToPdfStream(print, out);
			}
			case "HTML" -> {
				response.setContentType("text/html");
				HtmlExporter exporter = new HtmlExporter();
				exporter.setExporterInput(new SimpleExporterInput(print));
				exporter.setExporterOutput(new SimpleHtmlExporterOutput(out));
				exporter.exportReport();
			}
			case "XML" -> {
				response.setContentType("text/xml");
				JasperExportManager.exportReportToXmlStream(print, out);
			}
			// The format is checked before print is used, so an unknown format fails even when
			// runReport never ran.
			default -> throw new ApplicationException("Unknown report format: " + format);
			}
		} catch (JRException | IOException e) {
			// The ApplicationException from the default branch is not caught here and passes
			// through unchanged.
			throw new ApplicationException(e.toString());
		}
	}
}
