// Stand-in for the host's FusionContext.
package coldfusion.filter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public record FusionContext(HttpServletRequest request, HttpServletResponse response) {
	private static final ThreadLocal<FusionContext> current = new ThreadLocal<>();

	public static FusionContext getCurrent() {
		return current.get();
	}

	public static void setCurrent(FusionContext context) {
		current.set(context);
	}
}
