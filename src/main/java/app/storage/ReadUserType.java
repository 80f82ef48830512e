/*
 * Coroutine body that reads the String under "userType_key" from the Storage preferences and
 * parses it as an int. It maps that number to a Mode2 value, with Standard as the fallback.
 */
package app.storage;

import kotlinx.coroutines.CoroutineScope;

import app.settings.Mode2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.galrerel.compass.storage.Storage$readUserType$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadUserType extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Storage storage;

    public ReadUserType(Storage storage, kotlin.coroutines.Continuation<? super ReadUserType> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.storage = storage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        // Creates a new instance over the same storage, ignoring obj.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ReadUserType(this.storage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // Runs a freshly created instance's body at once with Unit, which it ignores.
        return ((ReadUserType) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String string = this.storage.getPreferences().getString("userType_key", null);
        // A stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException, which escapes this body.
        Integer num = string != null ? Integer.parseInt(string) : null;
        // A missing key and the value 1 both give Standard.
        if (num == null || num.intValue() == 1) {
            return Mode2.Standard.INSTANCE;
        }
        if (num.intValue() == 2) {
            return Mode2.Compact.INSTANCE;
        }
        if (num.intValue() == 3) {
            return Mode2.Wide.INSTANCE;
        }
        // Any other number, such as "0" or "7", becomes Custom carrying it, for example Custom(7).
        return new Mode2.Custom(num.intValue());
    }
}
