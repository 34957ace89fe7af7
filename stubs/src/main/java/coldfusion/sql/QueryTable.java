// Stand-in for the host's QueryTable: a query's rows, read from a CSV file (numbers as Double).
package coldfusion.sql;

import java.io.IOException;
import java.nio.file.*;
import java.sql.*;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class QueryTable extends SimpleResultSet {
	private final List<String> columnNames;
	private final int rowCount;

	public QueryTable(String csvFile) throws IOException {
		setAutoClose(false);
		List<String> lines = Files.readAllLines(Path.of(csvFile));
		columnNames = List.of(lines.get(0).split(","));
		for (String name : columnNames)
			addColumn(name, Types.OTHER, 0, 0);
		rowCount = lines.size() - 1;
		for (String line : lines.subList(1, lines.size())) {
			Object[] row = List.of(line.split(",")).toArray();
			for (int i = 0; i < row.length; i++) {
				try {
					row[i] = Double.valueOf((String) row[i]);
				} catch (NumberFormatException e) {
				}
			}
			addRow(row);
		}
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public int getRowCount() {
		return rowCount;
	}

	/** At the end the cursor stays on the last row, which the report's last footers read. */
	@Override
	public boolean next() throws SQLException {
		return getRow() < rowCount && super.next();
	}

	@Override
	public boolean absolute(int row) {
		// Unlike JDBC's absolute, a negative row is not counted from the end: the cursor stays
		// before the first row and false is returned.
		try {
			beforeFirst();
			while (getRow() < row && next());
			return getRow() == row;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
