/*
 * Dagger members injector for KyMWebViewerLayout. It holds a deferred provider and, on
 * injectMembers, fetches an AdvertisementViewBuilder and writes it straight into the layout's
 * advertisementFramework field. create builds the injector, and injectAdvertisementFramework lets
 * callers set a ready builder without a provider.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import advertising.AdvertisementViewBuilder;

import dagger.MembersInjector;

import provision.DeferredProvider;

public final class KyMWebViewerLayout_MembersInjector implements MembersInjector<KyMWebViewerLayout> {
	private final DeferredProvider<AdvertisementViewBuilder> advertisementFrameworkProvider;

	public KyMWebViewerLayout_MembersInjector(DeferredProvider<AdvertisementViewBuilder> advertisementFrameworkProvider) {
		this.advertisementFrameworkProvider = advertisementFrameworkProvider;
	}

	public static MembersInjector<KyMWebViewerLayout> create(DeferredProvider<AdvertisementViewBuilder> advertisementFrameworkProvider) {
		return new KyMWebViewerLayout_MembersInjector(advertisementFrameworkProvider);
	}

	public static void injectAdvertisementFramework(KyMWebViewerLayout kyMWebViewerLayout, AdvertisementViewBuilder advertisementViewBuilder) {
		kyMWebViewerLayout.advertisementFramework = advertisementViewBuilder;
	}

	public void injectMembers(KyMWebViewerLayout kyMWebViewerLayout) {
		// The provider is asked on every injection, so each layout gets whatever instance the
		// provider hands out at that moment.
		injectAdvertisementFramework(kyMWebViewerLayout, advertisementFrameworkProvider.get());
	}
}
