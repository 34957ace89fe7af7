// Stand-in for the host's Utils.
package coldfusion.util;

import jakarta.servlet.jsp.PageContext;

public class Utils {
	public static String getFileFullPath(String path, PageContext pageContext, boolean checkAccess) {
		return pageContext.getServletContext().getRealPath(path);
	}
}
