package u9;

import kotlin.jvm.functions.Function1;

/**
 * Calls a Kotlin function reference from Java the way Kotlin's own bridge does: the function and
 * its argument are checked for null under their Kotlin parameter names, so a failure names them.
 */
public final class InvocationHelper {

    private InvocationHelper() {
    }

    /**
     * function.invoke(argument), after checking that function ("functionName") and value
     * ("valueName") are not null.
     */
    public static Object invoke(Function1 function, String functionName, Object value, String valueName, Object argument) {
        if (function == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + functionName);
        }
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + valueName);
        }
        return function.invoke(argument);
    }

    /**
     * As invoke, and the function's result must not be null either: a Kotlin function typed to
     * return a non-null value is being bridged.
     */
    public static Object invokeChecked(Function1 function, String functionName, Object value, String valueName, Object argument) {
        Object result = invoke(function, functionName, value, valueName, argument);
        if (result == null) {
            throw new NullPointerException(functionName + " returned null");
        }
        return result;
    }
}
