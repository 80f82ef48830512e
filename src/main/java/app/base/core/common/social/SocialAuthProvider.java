package app.base.core.common.social;

import java.util.ArrayList;

import app.account.providers.AuthAccount;
import app.books.AccountProviders;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

/**
 * The external sign-in systems (social networks, a partner's own accounts) an older screen may
 * sign in with: the registered providers the service's client configuration lists for signing in.
 */
public class SocialAuthProvider {
    public final AccountProviders accountProviders;

    public SocialAuthProvider(AccountProviders accountProviders) {
        this.accountProviders = accountProviders;
    }

    /** Read on subscription, in registration order, so a configuration that arrived since counts. */
    public Observable<AuthAccount> getProviders() {
        return Observable.defer(() -> Observable.fromIterable(new ArrayList<>(accountProviders.providers("signIn").values())));
    }

    /** Picks the provider of one id out of the list, and marks it as the one selected. */
    public static final class ProviderSelector implements Predicate<AuthAccount> {
        public final SocialAuthProvider authProvider;
        public final String id;

        public ProviderSelector(SocialAuthProvider authProvider, String id) {
            this.authProvider = authProvider;
            this.id = id;
        }

        @Override
        public boolean test(AuthAccount account) {
            boolean chosen = id.equals(account.getId());
            account.setSelected(chosen);
            return chosen;
        }
    }
}
