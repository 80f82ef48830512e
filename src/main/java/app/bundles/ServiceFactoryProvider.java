/*
 * Dependency provider that builds a BundlesModel from nine deferred providers. Each get call
 * resolves every provider once, in a fixed order, and passes the results to the BundlesModel
 * constructor in that same order. A new model is created on each call; whether its dependencies
 * are shared depends on what each provider returns. Several field names do not match the types
 * they supply. For example, catalogProvider yields AppConfiguration, storeProvider yields
 * PurchaseProcessor and publicationProvider yields AppSettings. Fields are assigned by position,
 * so the constructor's argument order must match.
 */
package app.bundles;

import analytics.Analytics2;

import com.evsanor.pressreader.android.core.net.AuthService;

import app.common.ResourceManager;

import app.di.factories.PurchaseProcessor;

import app.di.providers.AppConfiguration;

import app.di.providers.AppSettings;

import app.profile.NotificationService;

import factory.Provider;

import inject.DeferredProvider;

import reader.ReaderService;

import subscriptions.SubscriptionService;

public final class ServiceFactoryProvider implements Provider {

    public final DeferredProvider<AuthService> authProvider;

    public final DeferredProvider<ResourceManager> userProvider;

    public final DeferredProvider<NotificationService> notificationProvider;

    public final DeferredProvider<ReaderService> readerProvider;

    public final DeferredProvider<AppConfiguration> catalogProvider;

    public final DeferredProvider<PurchaseProcessor> storeProvider;

    public final DeferredProvider<AppSettings> publicationProvider;

    public final DeferredProvider<SubscriptionService> subscriptionProvider;

    public final DeferredProvider<Analytics2> analyticsProvider;

    public ServiceFactoryProvider(Provider auth, Provider user, Provider notification, Provider reader, Provider catalog, Provider store, Provider publication, Provider subscription, Provider analytics) {
        // Constructor arguments are stored by position; swapping two providers of compatible type
        // would feed BundlesModel the wrong dependency.
        this.authProvider = auth;
        this.userProvider = user;
        this.notificationProvider = notification;
        this.readerProvider = reader;
        this.catalogProvider = catalog;
        this.storeProvider = store;
        this.publicationProvider = publication;
        this.subscriptionProvider = subscription;
        this.analyticsProvider = analytics;
    }

    @Override
    public final Object get() {
        // Dependencies are resolved in argument order. If any provider throws, no model is built
        // and the remaining providers are not called.
        AuthService auth = this.authProvider.get();
        ResourceManager user = this.userProvider.get();
        NotificationService notification = this.notificationProvider.get();
        ReaderService reader = this.readerProvider.get();
        AppConfiguration catalog = this.catalogProvider.get();
        PurchaseProcessor store = this.storeProvider.get();
        AppSettings publication = this.publicationProvider.get();
        SubscriptionService subscription = this.subscriptionProvider.get();
        Analytics2 analytics = this.analyticsProvider.get();
        return new BundlesModel(auth, user, notification, reader, catalog, store, publication, subscription, analytics);
    }

}
