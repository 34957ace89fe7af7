// Stand-in for the host's CFOutput.
package coldfusion.runtime;

public interface CFOutput {
	void cfoutput(boolean on);
}
