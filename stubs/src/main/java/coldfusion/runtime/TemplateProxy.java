// Stand-in for the host's TemplateProxy.
package coldfusion.runtime;

public record TemplateProxy(String templatePath) {
	public String getTemplatePath() {
		return templatePath;
	}
}
