/*
 * Exposes the current row's report fields as a read-only QUERY scope. A QueryTable result set is
 * wrapped in a QueryVector, which answers the currentrow, columnlist and recordcount names and
 * supplies column values. Other values come from the evaluator's fill fields. A known field whose
 * value is null resolves to an empty string, and an unknown name resolves to null.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.QueryVector;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;

import java.sql.ResultSet;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.fill.JRFillField;

public class QueryScope extends ReportScope
{
	public static final String SCOPE_NAME = "QUERY";
	QueryVector qv;

	public QueryScope(ResultSet resultSet)
	{
		// Any other ResultSet type leaves qv null, so only the evaluator's fields can be reached.
		if (resultSet instanceof QueryTable) {
			qv = new QueryVector("", (QueryTable)resultSet);
		}
	}

	protected Object resolveName(String name)
	{
		// query metadata is only available through the query vector
		if ((qv != null) && ("currentrow".equalsIgnoreCase(name)
			|| "columnlist".equalsIgnoreCase(name)
			|| "recordcount".equalsIgnoreCase(name))) {
			return qv.resolveName(name);
		}

		JRFillField field = calc.getQueryField(name.toUpperCase());
		if (field != null)
		{
			Object val;
			switch (calc.getEvaluationType())
			{
			case JRExpression.EVALUATION_OLD:
				val = field.getOldValue();
				break;
			default:
				val = null;
				// when field class type is InputStream, getValue returns the inputstream value
				if (field.getValueClassName().equals("java.io.InputStream") ) {
					val = field.getValue();
					break;
				}

				if ( qv!= null ) {
					val = qv.resolveName(name);
				}
				// A column object from the vector is returned only after its parent table has been
				// moved to the vector's current row. Any other result, including null when there
				// is no vector, is replaced by the field's own value.
				if (val instanceof QueryColumn && qv!= null )
				{
					((QueryTable) ((QueryColumn)val).getParentTable()).absolute((Integer)qv.resolveName("currentrow"));
				}
				else {
					val = field.getValue();
				}
				break;
			}
			if (val == null)
				return "";
			return val;
		}
		return null;
	}
	
	protected boolean containsName(String name)
	{
		return (calc.getQueryField(name.toUpperCase()) != null);
	}

	protected Iterator getNames()
	{
		if (calc == null)
			return null;
		return calc.getAllQueryFieldNames();
	}
}
