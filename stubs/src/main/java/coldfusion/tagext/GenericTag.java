// Stand-in for the host's GenericTag.
package coldfusion.tagext;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.security.Permission;

public abstract class GenericTag extends BodyTagSupport {
	protected HttpServletResponse response;

	protected abstract Permission getPermission();

	@Override
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		response = (HttpServletResponse) pageContext.getResponse();
	}

	protected void onTagStart() {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
			sm.checkPermission(getPermission());
	}

	protected void onTagEnd() {
	}
}
