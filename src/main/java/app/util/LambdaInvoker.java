package app.util;

import kotlin.jvm.functions.Function1;

/**
 * What a Kotlin function-reference adapter does: checks the function and its argument the way
 * Kotlin checks non-null parameters, then calls the function.
 */
public final class LambdaInvoker {
    private LambdaInvoker() {
    }

    public static Object invoke(Function1 function, String functionName, Object arg, String argName, Object sameArg) {
        if (function == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + functionName);
        }
        if (arg == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + argName);
        }
        return function.invoke(sameArg);
    }
}
