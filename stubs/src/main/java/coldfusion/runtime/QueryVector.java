// Stand-in for the host's QueryVector.
package coldfusion.runtime;

import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;

public class QueryVector {
	private final QueryTable table;

	public QueryVector(String name, QueryTable table) {
		this.table = table;
	}

	public Object resolveName(String name) {
		if ("currentrow".equalsIgnoreCase(name))
			return table.getRow();
		if ("recordcount".equalsIgnoreCase(name))
			return table.getRowCount();
		if ("columnlist".equalsIgnoreCase(name))
			return String.join(",", table.getColumnNames());
		for (String column : table.getColumnNames()) {
			if (column.equalsIgnoreCase(name))
				return new QueryColumn(table, column);
		}
		return null;
	}
}
