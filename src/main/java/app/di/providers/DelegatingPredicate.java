package app.di.providers;

import app.util.InvocationHelper;

public final class DelegatingPredicate implements vv.j_2 {
    public final fx.l_2 delegate;

    public DelegatingPredicate(fx.l_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate must return a Boolean, because a null result throws when unboxed.
     */
    @Override
    public boolean test(Object valueParameter) {
        return (Boolean) InvocationHelper.invokeChecked(delegate, "$tmp0", valueParameter, "p0", valueParameter);
    }
}
