// Stand-in for the host's ChildTag.
package coldfusion.tagext;

import jakarta.servlet.jsp.tagext.Tag;

public abstract class ChildTag extends GenericTag {
	private final Class ancestor;

	public ChildTag(Class ancestor) {
		this.ancestor = ancestor;
	}

	protected abstract void setAncestor(Tag t);

	@Override
	public void setParent(Tag t) {
		super.setParent(t);
		setAncestor(findAncestorWithClass(this, ancestor));
	}
}
