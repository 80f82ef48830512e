package app.di.factories;

import app.api.RequestHelper;

public final class PurchaseApiFactory implements kv.d_2 {
    public final rw.a_2<RequestHelper> provider;

    @Override
    public final Object get() {
        // Each call returns a new PurchaseApi over the provider's RequestHelper.
        RequestHelper requestHelper = provider.get();
        return new PurchaseApi(requestHelper);
    }

    public PurchaseApiFactory(kv.d_2 provider) {
        this.provider = provider;
    }
}
