/*
 * Gives JasperReports an expression language that needs no compiling. compileUnits stores each
 * unit's expression texts as its compile data, keyed by the id its compile task gave each
 * expression. When the report is filled, loadEvaluator hands that map to a CFExprEvaluator, which
 * evaluates each text by id.
 */
package coldfusion.runtime.report;

import java.io.File;
import java.io.Serializable;
import java.util.*;

import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.engine.design.*;
import net.sf.jasperreports.engine.fill.JREvaluator;

// The "cf" expression language: a unit's compile data is each expression's text by its id.
public class CFExprCompiler extends JRAbstractCompiler {

	public CFExprCompiler(JasperReportsContext jasperReportsContext) {
		// Passing false means no source files are written, so the tempDirFile that compileUnits
		// receives is never used.
		super(jasperReportsContext, false);
	}

	@Override
	protected JREvaluator loadEvaluator(Serializable compileData, String unitName) {
		// The cast holds because compileUnits always stores a HashMap<Integer, String>, which is
		// also Serializable, so the compiled report can keep it.
		return new CFExprEvaluator((Map<Integer, String>) compileData);
	}

	@Override
	protected void checkLanguage(String language) {
	}

	@Override
	protected JRCompilationSourceCode generateSourceCode(JRSourceCompileTask sourceTask) {
		// There is no Java source to make, so the unit carries only its name and null code.
		return new JRDefaultCompilationSourceCode(sourceTask.getUnitName(), null);
	}

	@Override
	protected String compileUnits(JRCompilationUnit[] units, String classpath, File tempDirFile) {
		for (JRCompilationUnit unit : units) {
			HashMap<Integer, String> texts = new HashMap<>();
			for (JRExpression expression : unit.getCompileTask().getExpressions())
				texts.put(unit.getCompileTask().getExpressionId(expression), expression.getText());
			unit.setCompileData(texts);
		}
		// JRAbstractCompiler reads a returned string as compile errors, so null reports that every
		// unit succeeded.
		return null;
	}

	@Override
	protected String getSourceFileName(String unitName) {
		return unitName;
	}
}
