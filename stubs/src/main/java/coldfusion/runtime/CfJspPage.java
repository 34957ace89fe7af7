// Stand-in for the host's CfJspPage.
package coldfusion.runtime;

import coldfusion.sql.QueryColumn;

import jakarta.servlet.jsp.tagext.Tag;

import java.util.Map;

public abstract class CfJspPage {
	protected NeoPageContext pageContext;
	protected Tag parent;

	// A quoted string, or a scope followed by names in it (in a Map as given or upper-cased).
	public Object Evaluate(String expression) {
		String text = expression.trim();
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\""))
			return text.substring(1, text.length() - 1);
		// Anything else resolves as a scope name, unlike ColdFusion's Evaluate, which runs any
		// CFML expression.
		String[] names = text.split("\\.");
		Object value = pageContext.getCFScopes().get(names[0].toUpperCase());
		for (int i = 1; i < names.length; i++) {
			if (value instanceof Scope scope)
				value = scope.get(names[i]);
			else if (value instanceof Map map)
				value = map.containsKey(names[i]) ? map.get(names[i]) : map.get(names[i].toUpperCase());
			else
				value = null;
		}
		return value instanceof QueryColumn column ? column.getValue() : value;
	}
}
