// Stand-in for the host's Scope.
package coldfusion.runtime;

import java.util.*;

public abstract class Scope {
	protected abstract Object resolveName(String name);

	protected abstract Iterator getNames();

	public Object get(String name) {
		return resolveName(name);
	}

	public Map cloneAsStruct() {
		Map struct = new HashMap();
		for (Iterator names = getNames(); names != null && names.hasNext();) {
			Object name = names.next();
			struct.put(name, resolveName((String) name));
		}
		return struct;
	}
}
