/*
 * Base class for the read-only report scopes. Each subclass resolves names through the evaluator
 * set with setCalc, every bind or unbind call throws UnsupportedOperationException, and clone
 * returns a struct copy of the scope.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.Scope;

public abstract class ReportScope extends Scope
{
	CFExprEvaluator calc;

	public CFExprEvaluator getCalc()
	{
		return calc;
	}

	public void setCalc(CFExprEvaluator calc)
	{
		this.calc = calc;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		return cloneAsStruct();
	}
	
	protected void bindName(String name, Object obj)
	{
		throw new UnsupportedOperationException();
	}
	
	protected void bindName_Final(String name, Object obj)
	{
		throw new UnsupportedOperationException();
	}

	protected void unbindName(String name)
	{
		throw new UnsupportedOperationException();
	}
}
