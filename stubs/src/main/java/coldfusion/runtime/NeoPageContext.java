// Stand-in for the host's NeoPageContext.
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import jakarta.servlet.ServletContext;
import jakarta.servlet.jsp.PageContext;

import java.util.*;

import org.springframework.mock.web.MockPageContext;

public class NeoPageContext extends MockPageContext {
	private final Map<String, Object> scopes = new HashMap<>();
	private CfJspPage page;
	private VariableScope variables;

	public NeoPageContext(ServletContext servletContext, CfJspPage page, VariableScope variables, FusionContext context) {
		super(servletContext, context.request(), context.response());
		initializeWith(page, null, variables);
	}

	@Override
	public CfJspPage getPage() {
		return page;
	}

	public VariableScope getVariableScope() {
		return variables;
	}

	public Map<String, Object> getCFScopes() {
		return scopes;
	}

	public void initializeWith(CfJspPage page, PageContext caller, VariableScope variables) {
		this.page = page;
		this.variables = variables;
		scopes.put("VARIABLES", variables);
	}

	public void initializeForMultiThread(CfJspPage page, PageContext caller, VariableScope variables) {
		initializeWith(page, caller, (VariableScope) variables.clone());
	}

	public void setImplicitCFScopes(Map<String, Object> callerScopes) {
		callerScopes.forEach(scopes::putIfAbsent);
	}
}
