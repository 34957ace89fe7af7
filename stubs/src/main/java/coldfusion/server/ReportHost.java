// Stand-in for the host server: starts the report bundle in Felix and runs the examples' reports.
package coldfusion.server;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.*;
import coldfusion.runtime.report.Activator;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.report.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.*;
import org.springframework.mock.web.*;

/** Arguments: the examples folder, the report tag's format, the output folder. */
public class ReportHost {
	public static void main(String[] args) throws Exception {
		String examples = args[0];
		File out = new File(args[2]);
		out.mkdirs();
		Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
		felix.start();
		BundleContext context = felix.getBundleContext();
		Activator activator = new Activator();
		activator.start(context);
		try {
			ReportService service = context.getService(context.getServiceReference(ReportService.class));
			NeoPageContext pc = request(examples);
			service.createReportHandler(pc).runReport(new TemplateProxy(examples + "/sales.jrxml"), pc);
			write(pc, new File(out, "component.pdf"));

			pc = request(examples);
			ReportTag tag = new ReportTag();
			tag.setPageContext(pc);
			tag.setTemplate("sales.jrxml");
			tag.setFormat(args[1]);
			QueryTable sales = new QueryTable(examples + "/sales.csv");
			tag.setQuery(sales);
			tag.doStartTag();
			ReportParam param = param(tag, pc);
			param.setName("title");
			param.setValue("Sales by region");
			param.doStartTag();
			pc.setAttribute("details", new QueryTable(examples + "/details.csv"));
			param = param(tag, pc);
			param.setSubreport("details");
			param.setQuery("details");
			param.setStyle("details.jrtx");
			param.doStartTag();
			param = param(tag, pc);
			param.setChart("sales");
			param.setQuery(sales);
			param.doStartTag();
			tag.doEndTag();
			write(pc, new File(out, "report." + args[1].toLowerCase()));

			pc = request(examples);
			OldReportTag old = new OldReportTag();
			old.setPageContext(pc);
			old.setReport("sales.rpt");
			old.setDataSource("sales");
			old.setOrderby("region");
			old.setTitle("Sales by region");
			old.setType("summary");
			old.doStartTag();
			old.setBodyContent(new MockBodyContent("{sales.amount} > 40", (MockHttpServletResponse) pc.getResponse()));
			old.doInitBody();
			old.doAfterBody();
			old.doEndTag();
			write(pc, new File(out, "legacy.html"));
		} finally {
			activator.stop(context);
			felix.stop();
		}
	}

	public static NeoPageContext request(String folder) {
		MockServletContext servletContext = new MockServletContext("file:" + new File(folder).getAbsolutePath());
		FusionContext fc = new FusionContext(new MockHttpServletRequest(servletContext), new MockHttpServletResponse());
		FusionContext.setCurrent(fc);
		return new NeoPageContext(servletContext, new CFDummyComponent(null), new VariableScope(), fc);
	}

	private static ReportParam param(ReportTag tag, NeoPageContext pc) {
		ReportParam param = new ReportParam();
		param.setPageContext(pc);
		param.setParent(tag);
		return param;
	}

	private static void write(NeoPageContext pc, File file) throws Exception {
		Files.write(file.toPath(), ((MockHttpServletResponse) pc.getResponse()).getContentAsByteArray());
		System.out.println("wrote " + file);
	}
}
