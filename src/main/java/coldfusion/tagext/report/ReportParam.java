/*
 * Implements a child tag of ReportTag that passes one setting up to the enclosing report tag when
 * it starts. The attributes are checked in order: a name with a value becomes a report parameter,
 * a subreport takes a query, a style or both, and a chart takes a series number and a query.
 * release restores the defaults, including series 1, for the next use.
 */
package coldfusion.tagext.report;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTagPermission;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.Tag;

import java.security.Permission;
import java.sql.ResultSet;

public class ReportParam  extends ChildTag {

    private static final GenericTagPermission tp = new GenericTagPermission("cfreportparam");

    protected Permission getPermission( ) {
        return tp;
    }

    public ReportParam() {
        super( ReportTag.class);
    }

    protected String name;
    protected Object value;
    protected String subreport;
    protected String chart;
    protected ResultSet query;

    protected int series = 1;
    protected String style = null;

    private ReportTag parent;

    @Override
	protected void setAncestor(Tag t) {
        parent = (ReportTag) t;
    }

    public void setName(String value) {
        // Stored upper-cased, so region and REGION name the same parameter.
        this.name = value.toUpperCase();
    }

    public void setValue(Object newValue) {
        value = newValue;
    }

    public void setSubreport(String value) {
        this.subreport = value;
    }

    public void setChart(String value) {
        this.chart = value;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    /**
     * A string is looked up as a page attribute by name and must resolve to a ResultSet. Any other
     * object that is not a ResultSet is rejected, and the error reports its class name.
     */
    public void setQuery(Object source) {
        if (source instanceof String) {
            String queryName = (String) source; 
            Object obj = pageContext.findAttribute(queryName); 
            if (obj == null) {
                throw new ReportTag.ReportNotValidQueryException(queryName);
            } else if (!(obj instanceof ResultSet)) {
                throw new ReportTag.ReportNotValidQueryException(queryName);
            }
            this.query = (ResultSet) obj;
        } else if (!(source instanceof ResultSet)) {
            throw new ReportTag.ReportNotValidQueryException(source.getClass().getName());
        }else 
            this.query = (ResultSet) source;
    }

    public void setStyle(String value) {
        this.style = value;
    }

    public class ParamNotQueryException extends ApplicationException { }

    @Override
	public int doStartTag() throws JspException {
        // A name counts only with a non-null value; otherwise the tag falls through to the
        // subreport and chart checks.
        if ( (name != null) && (value != null) ) {
            parent.setReportParam(name, value);
        } else if (subreport != null) {
            // Query and style are passed separately, so a subreport tag may set either, both or
            // neither.
            if (query != null) {
                parent.setQueryParam(subreport, query);
            }
            if (style != null) {
                parent.setStyleParam(subreport, style);
            }
        } else if (chart != null) {
            // query is still null here when no query attribute was given.
            parent.setChartParam(chart, series, query);
        }
        
        return SKIP_BODY;
    }

    @Override
	public void release() {
        name = null;
        value = null;
        subreport = null;
        query = null;
        chart = null;
        series = 1;
        style = null;
        super.release();
    }
}
