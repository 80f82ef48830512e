/*
 * Dagger factory that builds a new ItemAdapter on each get() from the injected NetworkClient
 * provider.
 */
package evlenix;

import com.evsanor.pressreader.android.core.net.NetworkClient;

import javax.inject.Provider;

public final class EvleNixFactory implements dagger.internal.Factory {
    public final Provider<NetworkClient> provider;

    public EvleNixFactory(dagger.internal.Factory deferredProvider) {
        this.provider = deferredProvider;
    }

    @Override
    public final Object get() {
        NetworkClient networkClient = this.provider.get();
        return new ItemAdapter(networkClient);
    }
}
