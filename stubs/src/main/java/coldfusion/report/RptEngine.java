// Stand-in for the native .rpt print engine: prints what it is given as an HTML page.
package coldfusion.report;

import java.io.*;

public class RptEngine {
	public static boolean isInstalled() {
		return true;
	}

	public static void print(String report, String reportName, String title, String dataSource, String username,
			String formula, String orderBy, String type, OutputStream out) throws IOException {
		if (!new File(report).isFile())
			throw new FileNotFoundException(report);
		String[][] rows = { { "Report", reportName }, { "Data source", dataSource }, { "User", username },
				{ "Selection formula", formula }, { "Sort order", orderBy }, { "Type", type } };
		StringBuilder html = new StringBuilder("<html><body><h1>" + title + "</h1>");
		for (String[] row : rows)
			html.append("<p>" + row[0] + ": " + row[1] + "</p>");
		out.write(html.append("</body></html>").toString().getBytes("UTF-8"));
	}
}
