package app.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Server error codes that mean the sign-in was refused (not authorized, wrong credentials). Their
 * server text names internals, so the user is shown the generic sign-in error instead.
 */
public final class AuthErrorCodes {
    public static final Set<Integer> CODES = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(100, 102)));

    private AuthErrorCodes() {
    }
}
