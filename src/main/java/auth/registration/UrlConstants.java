/*
 * Two unmodifiable lookup sets of lowercase strings; contains is case-sensitive, so callers must
 * lower-case a scheme or parameter name before checking.
 */
package auth.registration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UrlConstants {
    public static final Set<String> unsafeUriSchemes = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("data", "javascript", "vbscript"))
    );

    public static final Set<String> authResponseParams = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("code", "state", "response"))
    );
}
