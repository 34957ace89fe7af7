// Stand-in for the host's ApplicationException.
package coldfusion.runtime;

public class ApplicationException extends RuntimeException {
	public ApplicationException() {
	}

	public ApplicationException(String message) {
		super(message);
	}
}
