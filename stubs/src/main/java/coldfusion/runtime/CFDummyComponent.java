// Stand-in for the host's CFDummyComponent.
package coldfusion.runtime;

public class CFDummyComponent extends CfJspPage {
	public CFDummyComponent(Object page) {
	}
}
