/*
 * Implements a body tag that collects report settings from its attributes and takes its buffered
 * body as the formula. At the end tag it copies every setting onto the runner from
 * crBase.getReportInterface and runs it against the page's response. When a security manager is
 * installed, the run happens inside a privileged block, so permission checks stop at this code.
 * release sets every setting back to null so the next use starts empty, and then ends the tag.
 */
package coldfusion.tagext.report;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTag;

import java.io.File;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class OldReportTag extends GenericTag implements BodyTag {

    private static final GenericTagPermission tp = new GenericTagPermission("cfreport");

    public static boolean reportCalled=false;

    @Override
	protected Permission getPermission() {
        return tp;
    }

    public OldReportTag() {
    }

    protected String title = null;
    protected String report = null;
    protected String reportName = null;
    protected String type = null;
    protected String orderby = null;
    protected String username = null;
    protected String password = null;
    protected String formula = null;
    protected String datasrc = null;
    protected static int count=0;

    /**
     * The class attribute is accepted and ignored.
     */
    public void setClass(String value) {
    }

    /**
     * Resolves the value to a full file path and keeps the text after the last separator as
     * reportName. With no separator, or with a trailing one, the whole path is used. For example,
     * where the separator is /, a path ending in /sales.rpt gives sales.rpt.
     */
    public void setReport(String value) {
	this.report =  Utils.getFileFullPath(value, pageContext, true);
	int index = this.report.lastIndexOf(File.separatorChar);
	if (index < 0) {
		reportName = report;
	} else if ( (index+1) < report.length() ) {
		reportName = report.substring(index+1, report.length());
	} else {
		reportName = report;
	}
    }

    public String getReport() {
        return report;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setDataSource(String value) {
        datasrc = value;
    }

    public void setType(String value) {
        type = value;
    }

    public String getType() {
        return type;
    }

    public void setOrderby(String value) {
        orderby = value;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setUsername(String value) {
        username = value;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String value) {
        password = value;
    }

    protected String getPassword() {
        return password;
    }

    public void setFormula(String value) {
        formula = value;
    }

    public String getFormula() {
        return formula;
    }

    @Override
	public int doStartTag() throws JspException {
        onTagStart();
        // Buffers the body so that doAfterBody can read it as the formula.
        return EVAL_BODY_BUFFERED;
    }

    @Override
	public int doEndTag() throws JspException {
	SecurityManager sm = System.getSecurityManager();
	if (sm == null)  {
		_runReport();
		return EVAL_PAGE;
	} else {
		try {
		  // The checked JspException from _runReport arrives wrapped in a
		  // PrivilegedActionException, and the catch below unwraps and rethrows it.
		  AccessController.doPrivileged(
			new PrivilegedExceptionAction() {
			    @Override
				public Object run() throws JspException {
				_runReport();
				return null; // nothing to return
			    }
			}
		  );
		} catch (PrivilegedActionException e) {
		  // e.getException() should be a  JspException
		  throw ((JspException)e.getException());
		}
		return EVAL_PAGE;
	}
    }

    /**
     * Synchronized on the tag instance. It copies every field onto the runner, so settings that
     * were never given arrive as null, and it calls runReport last.
     */
    public synchronized void _runReport() throws JspException {
        crBase cr = crBase.getReportInterface();
        cr.setDataSource(datasrc);
        cr.setFormula(formula);
        cr.setOrderby(orderby);
        cr.setUsername(username);
        cr.setPassword(password);
        cr.setReport(report);
        cr.setReportName(reportName);
        cr.setTitle(title);
        cr.setType(type);
        cr.runReport(pageContext, response);
    }

    @Override
	public void doInitBody() throws JspException {
        // Switches cfoutput mode on for a CFOutput body before the body is evaluated.
        if (bodyContent instanceof CFOutput) {
            ((CFOutput)bodyContent).cfoutput(true);
        }
    }

    @Override
	public int doAfterBody() throws JspException {
        // When a body is evaluated, its text replaces any formula attribute, because attribute
        // setters run before the body. Returning SKIP_BODY evaluates the body only once.
        formula = bodyContent.getString();
        return SKIP_BODY;
    }

    public void shutdown() {
    }

    @Override
	public void release() {
        super.release();
        title = null;
        report = null;
        type = null;
        orderby = null;
        username = null;
        password = null;
        formula = null;
        datasrc = null;
        // body content is not cleared here
        reportName=null;
        onTagEnd();
    }
}
