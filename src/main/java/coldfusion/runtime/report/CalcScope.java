package coldfusion.runtime.report;

import java.util.Iterator;

import net.sf.jasperreports.engine.fill.JRFillVariable;

public class CalcScope extends ReportScope
{
	public static final String SCOPE_NAME = "CALC";

	protected Object resolveName(String name)
	{
		// Names are upper-cased before lookup, so names match regardless of case.
		JRFillVariable variable = calc.getCalculatedField(name.toUpperCase());
		if (variable != null)
		{
			Object val;
			// Evaluation type 1 reads the old value and 2 the estimated value; any other type
			// reads the current value.
			switch (calc.getEvaluationType())
			{
			case 1: // old value
				val = variable.getOldValue();
				break;
			case 2: // estimated value
				val = variable.getEstimatedValue();
				break;
			default:
				val = variable.getValue();
				break;
			}
			return val;
		}
		return null;
	}
	
	protected boolean containsName(String name)
	{
		return (calc.getCalculatedField(name.toUpperCase()) != null);
	}

	protected Iterator getNames()
	{
		if (calc == null)
			return null;
		return calc.getAllCalculatedFieldNames();
	}
}
