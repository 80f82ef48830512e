package app.session3;

import com.evsanor.pressreader.android.core.Service;

import kotlin.jvm.functions.Function1;

import io.reactivex.SingleSource;

import app.util.LambdaInvoker;

import io.reactivex.functions.Function;

/**
 * The kind only picks the cast applied to the result. 0 gives Service, and any other value gives
 * SingleSource.
 */
public final class ServiceMapper implements Function {
    public final int kind;
    public final Function1 source;

    public ServiceMapper(int kind, Function1 source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(final Object p0) {

        return switch (kind) {
            // Both branches make the same q_2.a call on source. Only the result type differs.
            case 0 -> (Service) LambdaInvoker.invoke(source, "$tmp0", p0, "p0", p0);
            default -> (SingleSource) LambdaInvoker.invoke(source, "$tmp0", p0, "p0", p0);
        };

    }


}
