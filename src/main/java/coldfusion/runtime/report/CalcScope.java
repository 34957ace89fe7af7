/*
 * Exposes the report's calculated variables as a read-only CALC scope. Names are upper-cased
 * before they are looked up in the evaluator given to setCalc, so the lookup ignores case.
 */
package coldfusion.runtime.report;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.fill.JRFillVariable;

public class CalcScope extends ReportScope
{
	public static final String SCOPE_NAME = "CALC";

	protected Object resolveName(String name)
	{
		JRFillVariable variable = calc.getCalculatedField(name.toUpperCase());
		if (variable != null)
		{
			Object val;
			// Old and estimated evaluations read the matching snapshot of the variable, and any
			// other evaluation type reads its current value.
			switch (calc.getEvaluationType())
			{
			case JRExpression.EVALUATION_OLD:
				val = variable.getOldValue();
				break;
			case JRExpression.EVALUATION_ESTIMATED:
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
