/*
 * Builds the view-model graph under a parent AppComponent. build() wraps parent getters in small
 * provider classes and feeds them to per-view-model factories. It registers seven factories in a
 * map keyed by view-model class and hands that map to ViewModelFactoryProvider behind DoubleCheck.
 * The first get() creates the ViewModelFactory and later calls reuse it. ComponentImpl's fields
 * are public and start null, so an instance not made by build() has nothing wired until they are
 * assigned.
 */
package app.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.account.AccountViewModel;
import app.devices.DeviceManagementViewModelFactory;
import app.accountvm.AccountViewModelFactory;
import app.imageloader.RxUrlLoaderFactory;
import app.common.ResourceManager;
import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;
import devicemanagement.DeviceManagementViewModel;
import app.home.HomeViewModel;
import app.home.HomeViewModelFactory;
import app.services.ServiceViewModel;
import app.services.ServiceViewModelFactory;
import app.startup2.AppStateViewModel;
import app.startup2.AppStateViewModelFactory;
import lanlerix.SubscriptionViewModel;
import lanlerix.SubscriptionViewModelFactory;
import reader.RalraRoState;
import reader.RalraRoStateFactory;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ComponentFactory {

	public static ComponentFactoryBuilder builder() {
		return new ComponentFactoryBuilder();
	}

	public static final class ComponentImpl implements FeedViewModel {

		/**
		 * Despite their names, these four fields hold view-model factories built in build(), not
		 * the provider classes nested below.
		 */
		public DeviceManagementViewModelFactory contextProvider;

		public SubscriptionViewModelFactory settingsProvider;

		public AccountViewModelFactory accountProvider;

		public ServiceViewModelFactory coreProvider;

		/**
		 * Memoized provider of the shared ViewModelFactory built from the class-keyed map.
		 */
		public Provider<ViewModelFactory> providers;

		public static final class ContextProvider implements Factory {
			public final AppComponent component;

			public ContextProvider(AppComponent component) {
				this.component = component;
			}

			@Override
			public final Object get() {
				// Returns the parent's Context directly, without the null check the sibling
				// providers apply, so a null passes through to DeviceManagementViewModelFactory.
				return component.getAppContext();
			}
		}
		public static final class SettingsProvider implements Factory {
			public final AppComponent component;

			public SettingsProvider(AppComponent component) {
				this.component = component;
			}

			@Override
			public final Object get() {
				ResourceManager resourceManager = component.getSettings();
				// checkNotNullFromComponent throws NullPointerException when the parent getter
				// returns null; the Account, Library and Core providers below do the same.
				Preconditions.checkNotNullFromComponent(resourceManager);
				return resourceManager;
			}
		}
		public static final class AccountProvider implements Factory {
			public final AppComponent component;

			public AccountProvider(AppComponent component) {
				this.component = component;
			}

			@Override
			public final Object get() {
				CacheStore cacheStore = component.getAccount();
				Preconditions.checkNotNullFromComponent(cacheStore);
				return cacheStore;
			}
		}
		public static final class LibraryProvider implements Factory {
			public final AppComponent component;

			public LibraryProvider(AppComponent component) {
				this.component = component;
			}

			@Override
			public final Object get() {
				AppConfiguration appConfiguration = component.getLibrary();
				Preconditions.checkNotNullFromComponent(appConfiguration);
				return appConfiguration;
			}
		}
		public static final class CoreProvider implements Factory {
			public final AppComponent component;

			public CoreProvider(AppComponent component) {
				this.component = component;
			}

			@Override
			public final Object get() {
				ServiceManager serviceManager = component.getCore();
				Preconditions.checkNotNullFromComponent(serviceManager);
				return serviceManager;
			}
		}
	}

	public static final class ComponentFactoryBuilder {
		public RxUrlLoaderFactory cacheModule;

		public AppComponent component;

		public final void setComponent(ArticleViewComponent component) {
			// getClass() turns a null argument into an immediate NullPointerException.
			component.getClass();
			this.component = component;
		}

		public final ComponentImpl build() {
			// Only cacheModule has a default; the component must be supplied or
			// checkBuilderRequirement throws IllegalStateException.
			if (this.cacheModule == null) {
				this.cacheModule = new RxUrlLoaderFactory();
			}
			Preconditions.checkBuilderRequirement(this.component, AppComponent.class);
			RxUrlLoaderFactory cacheModule = this.cacheModule;
			AppComponent component = this.component;
			// The four view-model factories are assigned to ComponentImpl fields before the map
			// step reads those fields back; moving the map code above these lines would hand the
			// puts null.
			ComponentImpl componentImpl = new ComponentImpl();
			ComponentImpl.ContextProvider contextProvider = new ComponentImpl.ContextProvider(component);
			componentImpl.contextProvider = new DeviceManagementViewModelFactory(cacheModule, contextProvider);
			ComponentImpl.SettingsProvider settingsProvider = new ComponentImpl.SettingsProvider(component);
			componentImpl.settingsProvider = new SubscriptionViewModelFactory(settingsProvider);
			ComponentImpl.AccountProvider accountProvider = new ComponentImpl.AccountProvider(component);
			ComponentImpl.LibraryProvider libraryProvider = new ComponentImpl.LibraryProvider(component);
			// AccountViewModelFactory needs both the CacheStore and the AppConfiguration providers
			// from the parent.
			componentImpl.accountProvider = new AccountViewModelFactory(accountProvider, libraryProvider);
			ComponentImpl.CoreProvider coreProvider = new ComponentImpl.CoreProvider(component);
			componentImpl.coreProvider = new ServiceViewModelFactory(coreProvider);
			// Seven entries go into the map below; keep this count in step when adding or removing
			// one. The builder keeps insertion order, so iteration follows the put order below, and
			// rejects a null factory.
			MapProviderFactory.Builder mapBuilder = MapProviderFactory.builder(7);
			mapBuilder.put(DeviceManagementViewModel.class, componentImpl.contextProvider);
			// RalraRoState, AppStateViewModel and HomeViewModel use shared SingletonHolder factory
			// instances that take no parent dependency here.
			mapBuilder.put(RalraRoState.class, RalraRoStateFactory.SingletonHolder.INSTANCE);
			mapBuilder.put(SubscriptionViewModel.class, componentImpl.settingsProvider);
			mapBuilder.put(AppStateViewModel.class, AppStateViewModelFactory.SingletonHolder.INSTANCE);
			mapBuilder.put(AccountViewModel.class, componentImpl.accountProvider);
			mapBuilder.put(HomeViewModel.class, HomeViewModelFactory.SingletonHolder.INSTANCE);
			mapBuilder.put(ServiceViewModel.class, componentImpl.coreProvider);
			MapProviderFactory mapProvider = mapBuilder.build();
			componentImpl.providers = DoubleCheck.provider(new ViewModelFactoryProvider(mapProvider));
			return componentImpl;
		}
	}
}
