// Stand-in for the host's VariableScope.
package coldfusion.runtime;

public class VariableScope extends java.util.HashMap<String, Object> {
}
