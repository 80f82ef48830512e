package app.di.factories;

import app.api.RequestHelper;

public final class PurchaseProcessorFactory implements kv.d_2 {
    public final rw.a_2<RequestHelper> provider;

    @Override
    public final Object get() {
        // Builds a new PurchaseProcessor on every call; only the RequestHelper comes from the
        // provider.
        RequestHelper requestHelper = provider.get();
        return new PurchaseProcessor(requestHelper);
    }

    public PurchaseProcessorFactory(kv.d_2 provider) {
        this.provider = provider;
    }
}
