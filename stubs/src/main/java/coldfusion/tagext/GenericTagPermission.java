// Stand-in for the host's GenericTagPermission.
package coldfusion.tagext;

public class GenericTagPermission extends java.security.BasicPermission {
	public GenericTagPermission(String name) {
		super(name);
	}
}
