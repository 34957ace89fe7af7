/*
 * Adapts a page object into a component-style page. Its NeoPageContext is created on the first
 * initialize call and is then rebound on each call to the caller's variable scope and implicit CF
 * scopes. Subreports take the multi-thread initialization path, and top-level reports take the
 * plain one.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.VariableScope;

import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

public class ReportPage extends CFDummyComponent {
    private boolean isSubReport;
        
    public ReportPage(Object page, boolean isSubReport) {
    	super(page);
    	this.isSubReport =isSubReport;
    }

    public NeoPageContext initialize(PageContext callerPageContext, Tag parent) {
        // Only a NeoPageContext caller supplies a variable scope; any other caller passes null on
        // to the context.
        VariableScope varScope =
            (callerPageContext instanceof NeoPageContext)
                ? ((NeoPageContext) callerPageContext).getVariableScope()
                : null;
        
        // Once created, the context is reused, so later initialize calls rebind the same object.
        if (pageContext == null) {
			pageContext =  new NeoPageContext(callerPageContext.getServletContext(), this, varScope, FusionContext.getCurrent());
		}
		
        if (isSubReport)
        	pageContext.initializeForMultiThread(this, callerPageContext, varScope);
        else
        	pageContext.initializeWith(this, callerPageContext, varScope);
		pageContext.setImplicitCFScopes(((NeoPageContext) callerPageContext).getCFScopes());
        
		this.parent = parent;

        return pageContext;
    }
}
