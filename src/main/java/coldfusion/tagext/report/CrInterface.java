/*
 * Declares the settings a report runner accepts before runReport writes the report for the given
 * page context and response, along with an isSupported query.
 */
package coldfusion.tagext.report;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.PageContext;

interface CrInterface {
    public boolean isSupported();

    public void runReport(PageContext _pageContext, HttpServletResponse response);

    public void setDataSource(String datasrc);

    public void setFormula(String formula);

    public void setOrderby(String orderby);

    public void setPassword(String password);

    public void setReport(String report);

    public void setTitle(String title);

    public void setType(String type);

    public void setUsername(String username);
}
