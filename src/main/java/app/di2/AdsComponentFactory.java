/*
 * Builds the ads dependency graph. The builder collects two modules and a parent AppComponent, and
 * build() defaults any module left unset but requires the component. AdsComponent then wires the
 * RequestHelper from the parent through UserProvider, the NewspaperMapper from AdsModule, and the
 * PreviewUseCase from the network module, the user provider and the mapper provider. Both
 * DoubleCheck providers hand out one instance per AdsComponent.
 */
package app.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.google.android.gms.internal.ads.AdsModule;
import com.google.android.gms.internal.ads.AdsNetworkModule;

import um.RequestHelper;
import app.di.factory.NewspaperMapperFactory;
import app.di.factory.PreviewUseCaseFactory;
import providers.NewspaperMapper;
import app.usecases.PreviewUseCase;

public final class AdsComponentFactory {

    public static AdsComponentFactoryBuilder builder() {
        return new AdsComponentFactoryBuilder();
    }

    public static final class AdsComponentFactoryBuilder {
        public AdsNetworkModule networkModule;

        public AdsModule adsModule;

        public AppComponent component;

        /**
         * Accepts only the ArticleViewComponent subtype; getClass() makes a null argument throw
         * NullPointerException here rather than at build().
         */
        public final void setComponent(ArticleViewComponent component) {
            component.getClass();
            this.component = component;
        }

        public final AdsComponent build() {
            if (this.networkModule == null) {
                this.networkModule = new AdsNetworkModule();
            }
            if (this.adsModule == null) {
                this.adsModule = new AdsModule();
            }
            // Throws IllegalStateException if setComponent was never called: the modules have
            // defaults, the parent has none.
            Preconditions.checkBuilderRequirement(this.component, AppComponent.class);
            return new AdsComponent(this.networkModule, this.adsModule, this.component);
        }
    }

    public static final class AdsComponent implements ModuleHolder {
        public final AppComponent component;

        public final UserProvider userProvider;

        public final Provider<NewspaperMapper> dataProvider;

        public final Provider<PreviewUseCase> repository;

        public AdsComponent(AdsNetworkModule networkModule, AdsModule adsModule, AppComponent component) {
            this.component = component;
            this.userProvider = new UserProvider(component);
            // DoubleCheck makes the first get() build the mapper and every later get() return that
            // same object.
            this.dataProvider = DoubleCheck.provider(new NewspaperMapperFactory(adsModule));
            // The use-case factory takes the app's own provider type, so the double-checked
            // mapper provider is handed over through its get().
            this.repository = DoubleCheck.provider(new PreviewUseCaseFactory(networkModule, this.userProvider, (provision.Provider<NewspaperMapper>) this.dataProvider::get));
        }

        public static final class UserProvider implements Factory, provision.Provider {
            public final AppComponent component;

            public UserProvider(AppComponent component) {
                this.component = component;
            }

            @Override
            public final Object get() {
                // Asks the parent on every get(), with no caching; checkNotNullFromComponent
                // throws NullPointerException if the parent returns null.
                RequestHelper requestHelper = component.getUser();
                Preconditions.checkNotNullFromComponent(requestHelper);
                return requestHelper;
            }
        }
    }
}
