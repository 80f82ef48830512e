/*
 * Invokes the wrapped Kotlin function on each value and casts the result by kind: kind 0 to
 * UserProfile, any other kind to SocialResponse. The function always runs first, and a wrong type
 * throws ClassCastException.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import profile.UserProfile;
import social.SocialResponse;

import io.reactivex.functions.Function;

public final class UserMapper implements Function {
    public final int kind;
    public final Function1 function;

    public UserMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        int kind = this.kind;
        Function1 function = this.function;

        Object result = function.invoke(p0);

         switch (kind) {
            case 0:
                return (UserProfile) result;
            default:
                return (SocialResponse) result;
        }
    }
}
