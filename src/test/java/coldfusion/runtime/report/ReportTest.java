/*
 * Tests the report bundle end to end. runExamples runs ReportHost once before all tests, writing
 * the component PDF, the tag's HTML report and the legacy page into a shared temporary folder, and
 * the tests read those files. Other tests build fresh mock requests with ReportHost.request. They
 * check service registration under Felix, the component's PDF text and headers, that report scopes
 * refuse writes, and that failures surface as ApplicationException.
 */
package coldfusion.runtime.report;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.*;
import coldfusion.server.*;
import coldfusion.tagext.report.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.springframework.mock.web.*;

class ReportTest {
	@TempDir
	static File out;

	@BeforeAll
	static void runExamples() throws Exception {
		// This must be set before ReportHost writes the PDF, so that the Tj text operators matched
		// below appear in plain bytes.
		com.lowagie.text.Document.compress = false; // to read the PDF's text
		// The arguments are the examples folder, the tag's format and the output folder, so the
		// tag writes report.html.
		ReportHost.main(new String[] { "examples", "HTML", out.getPath() });
	}

	static String read(String file) throws Exception {
		return Files.readString(new File(out, file).toPath());
	}

	@Test
	void bundleRegistersServiceUntilStopped() throws Exception {
		// Keeping Felix's storage in the temporary folder removes its bundle cache along with it.
		Felix felix = new Felix(Map.of("org.osgi.framework.storage", out + "/felix"));
		felix.start();
		BundleContext context = felix.getBundleContext();
		Activator activator = new Activator();
		activator.start(context);
		assertInstanceOf(ReportImpl.class, context.getService(context.getServiceReference(ReportService.class)));
		activator.stop(context);
		// A null reference after stop shows that the Activator unregistered its service.
		assertNull(context.getServiceReference(ReportService.class));
		felix.stop();
	}

	@Test
	void componentSendsPdfOfTemplateSql() throws Exception {
		NeoPageContext pc = ReportHost.request("examples");
		MockHttpServletResponse response = (MockHttpServletResponse) pc.getResponse();
		((MockHttpServletRequest) pc.getRequest()).addHeader("User-Agent", "Mozilla/5.0 (Trident/7.0)");
		// The Trident agent set above triggers the header branch of Report.doAgentHeaderCheck that
		// the last assertion checks.
		new ReportImpl().runReport(new TemplateProxy("examples/sales.jrxml"), pc);
		assertTrue(response.getContentAsString().matches("(?s).*\\(North\\)Tj.*\\(45.5\\)Tj.*\\(245.5\\)Tj.*"));
		assertEquals("application/pdf private public", response.getContentType() + " "
				+ response.getHeader("Cache-Control") + " " + response.getHeader("Pragma"));
	}

	@Test
	void reportTagShowsParamsRowsTotalSubreportAndChart() throws Exception {
		// The second check strips tags and whitespace. Its SALES is the chart name "sales"
		// upper-cased by Report.setChartParam, and the inner map is keyed by series number.
		String html = read("report.html");
		assertTrue(html.matches("(?s).*color: #CC0000[^>]*>Bolts<.*"));
		// The template's names are in mixed case; group footers show the old region, not the next row's.
		assertTrue(html.replaceAll("<[^>]+>|\\s", "").matches(".*Salesbyregion\\{SALES=\\{1=coldfusion.sql.QueryTable@\\w+}}"
				+ "Bolts12.0Nuts30.01East100.02East50.0East3West25.0WestTotal175.03.*"), html);
	}

	@Test
	void oldReportTagPrintsAttributesAndBody() throws Exception {
		// The selection formula is the tag's body text, which ReportHost hands over through
		// setBodyContent.
		assertEquals("<html><body><h1>Sales by region</h1><p>Report: sales.rpt</p><p>Data source: sales</p><p>User: null</p>"
				+ "<p>Selection formula: {sales.amount} > 40</p><p>Sort order: region</p><p>Type: summary</p></body></html>",
				read("legacy.html"));
	}

	@Test
	void scopesAreReadOnlyAndCloneAsStruct() throws Exception {
		// The query scope needs no query for these checks, so null is passed.
		for (ReportScope scope : new ReportScope[] { new QueryScope(null), new ParamScope(), new CalcScope() }) {
			// Every scope must refuse binding a name.
			assertThrows(UnsupportedOperationException.class, () -> scope.bindName("a", 1));
			assertInstanceOf(Map.class, scope.clone());
		}
	}

	@Test
	void errorsAreApplicationExceptions() {
		NeoPageContext pc = ReportHost.request("examples");
		// "DOC" fails in the format switch, so no runReport call is needed first.
		assertThrows(ApplicationException.class, () -> new Report("examples/sales.jrxml", "DOC", pc).exportReportToStream());
		ReportParam param = new ReportParam();
		param.setPageContext(pc);
		// A string query names a page attribute, as ReportHost shows with "details", and nothing
		// is stored under "nosuch".
		assertThrows(ReportTag.ReportNotValidQueryException.class, () -> param.setQuery("nosuch"));
		OldReportTag tag = new OldReportTag();
		tag.setPageContext(pc);
		// No such file exists in the examples folder, so doEndTag ends in an ApplicationException.
		tag.setReport("missing.rpt");
		assertThrows(ApplicationException.class, tag::doEndTag);
	}
}
