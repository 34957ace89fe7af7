/*
 * Exposes report parameters as a read-only PARAM scope backed by the evaluator, upper-casing names
 * before lookup. It also has one reserved key that returns the chart query map once
 * setChartQueries has supplied one.
 */
package coldfusion.runtime.report;

import java.util.Iterator;
import java.util.Map;

public class ParamScope extends ReportScope
{
	public static final String SCOPE_NAME = "PARAM";
	private Map chartQueries=null;
	public static final String CHARTQUERIES_KEY="__chartquery__";
	
	protected Object resolveName(String name)
	{
		// check if chart queries have been set and name is equal to the reserved key
		if ( chartQueries !=null && CHARTQUERIES_KEY.equalsIgnoreCase(name) ) {
			// Checked before the evaluator, so the reserved key wins over any parameter with the
			// same name.
			return chartQueries;
		}
		return calc.getParam(name.toUpperCase());
	}
	
	protected boolean containsName(String name)
	{
		return (calc.getParam(name.toUpperCase()) != null);
	}

	protected Iterator getNames()
	{
		if (calc == null)
			return null;
		return calc.getAllParamNames();
	}
	
	public void setChartQueries(Map chartQueries){
		this.chartQueries=chartQueries;
	}
}
