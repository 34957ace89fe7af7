/*
 * Evaluates report expressions by passing each stored text to the page's Evaluate. customizedInit
 * keeps the report's parameters, fields and variables. The first evaluate call then takes the page
 * context from the fill map and registers query, param and calc scopes on it, each given this
 * evaluator through setCalc. evaluationType records whether the current call is default, old or
 * estimated, so those scopes can ask for it during Evaluate.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;

import java.sql.ResultSet;
import java.util.*;

import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.engine.fill.*;

// Evaluates expressions on the report page, whose scopes read what is kept here by upper-case name.
public class CFExprEvaluator extends JREvaluator {
	/**
	 * Maps each expression id to its text, as stored by CFExprCompiler.compileUnits.
	 */
	private final Map<Integer, String> expressions;
	private Map<String, JRFillParameter> params;
	private Map<String, JRFillField> fields;
	private Map<String, JRFillVariable> variables;
	private int evaluationType;
	private CfJspPage page;

	public CFExprEvaluator(Map<Integer, String> expressions) {
		this.expressions = expressions;
	}

	@Override
	protected void customizedInit(Map<String, JRFillParameter> params, Map<String, JRFillField> fields,
			Map<String, JRFillVariable> variables) {
		// All three maps are keyed in upper case only, so a lookup with a mixed-case name finds
		// nothing.
		this.params = byUpperCaseName(params);
		this.fields = byUpperCaseName(fields);
		this.variables = byUpperCaseName(variables);
	}

	private static <T> Map<String, T> byUpperCaseName(Map<String, T> map) {
		Map<String, T> result = new HashMap<>();
		// Two names that differ only in case collapse into one key, and the entry iterated last
		// wins.
		map.forEach((name, value) -> result.put(name.toUpperCase(), value));
		return result;
	}

	@Override
	protected Object evaluate(int id) {
		return evaluate(id, JRExpression.EVALUATION_DEFAULT);
	}

	@Override
	protected Object evaluateOld(int id) {
		return evaluate(id, JRExpression.EVALUATION_OLD);
	}

	@Override
	protected Object evaluateEstimated(int id) {
		return evaluate(id, JRExpression.EVALUATION_ESTIMATED);
	}

	private Object evaluate(int id, int type) {
		// The type is set before Evaluate so that scopes reading getEvaluationType during this
		// call see the current kind.
		evaluationType = type;
		// page also marks that the scopes are registered, so later calls reuse them. A fill map
		// without PAGE_CONTEXT fails with NullPointerException at getCFScopes.
		if (page == null) {
			// Parameter values are set after customizedInit, so the scopes are made on first use.
			NeoPageContext pageContext = (NeoPageContext) fillMap().get(Report.PAGE_CONTEXT);
			ParamScope param = new ParamScope();
			param.setChartQueries((Map) fillMap().get(ParamScope.CHARTQUERIES_KEY));
			// scopes and names are parallel arrays: scope i is registered under names[i].
			ReportScope[] scopes = { new QueryScope((ResultSet) fillMap().get(Report.QUERY)), param, new CalcScope() };
			String[] names = { QueryScope.SCOPE_NAME, ParamScope.SCOPE_NAME, CalcScope.SCOPE_NAME };
			for (int i = 0; i < scopes.length; i++) {
				scopes[i].setCalc(this);
				pageContext.getCFScopes().put(names[i], scopes[i]);
			}
			page = pageContext.getPage();
		}
		return page.Evaluate(expressions.get(id));
	}

	private Map fillMap() {
		// This lookup works in the upper-cased params only because the built-in name
		// REPORT_PARAMETERS_MAP is already all upper case. Its value is the map given to
		// fillReport.
		return (Map) params.get(JRParameter.REPORT_PARAMETERS_MAP).getValue();
	}

	public JRFillField getQueryField(String name) {
		// Returns null unless name is given in upper case.
		return fields.get(name);
	}

	public Iterator getAllQueryFieldNames() {
		return fields.keySet().iterator();
	}

	public JRFillVariable getCalculatedField(String name) {
		return variables.get(name);
	}

	public Iterator getAllCalculatedFieldNames() {
		return variables.keySet().iterator();
	}

	public Object getParam(String name) {
		// The fill map is checked first, by the name exactly as the caller put it. Report stores
		// subreport maps under upper-cased names, so "DETAILS" is found here. A key present with a
		// null value returns null without falling back.
		if (fillMap().containsKey(name))
			return fillMap().get(name);
		JRFillParameter param = params.get(name);
		return param == null ? null : param.getValue();
	}

	public Iterator getAllParamNames() {
		// Lists only declared parameters, never keys that exist only in the fill map.
		return params.keySet().iterator();
	}

	public int getEvaluationType() {
		return evaluationType;
	}
}
