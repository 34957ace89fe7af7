// Stand-in for the host's QueryColumn.
package coldfusion.sql;

import java.sql.SQLException;

public record QueryColumn(QueryTable table, String name) {
	public QueryTable getParentTable() {
		return table;
	}

	public Object getValue() {
		try {
			return table.getObject(name);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
