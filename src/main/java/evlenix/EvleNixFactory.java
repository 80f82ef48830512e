package evlenix;

import com.evsanor.pressreader.android.core.net.NetworkClient;

import rw.Provider;

/**
 * Each get creates a new ItemAdapter with a network client taken from the provider.
 */
public final class EvleNixFactory implements kv.d_2 {
    public final Provider<NetworkClient> provider;

    public EvleNixFactory(kv.d_2 deferredProvider) {
        this.provider = deferredProvider;
    }

    @Override
    public final Object get() {
        NetworkClient networkClient = this.provider.get();
        return new ItemAdapter(networkClient);
    }
}
