/*
 * Dagger factory for KymWebLinkExtender built from three deferred providers: an Android Context,
 * an AppToken and a ServiceManager. get pulls one value from each provider and calls newInstance,
 * which always constructs a new extender, so no instance is shared between calls. create wraps the
 * providers in a factory, while newInstance lets callers build an extender directly from ready
 * values.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.content.Context;

import auth.AppToken;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;

import provision.DeferredProvider;

public final class KymWebLinkExtender_Factory implements Factory {
	private final DeferredProvider<Context> contextProvider;
	private final DeferredProvider<AppToken> appTokenProvider;
	private final DeferredProvider<ServiceManager> serviceManagerProvider;

	public KymWebLinkExtender_Factory(DeferredProvider<Context> contextProvider, DeferredProvider<AppToken> appTokenProvider, DeferredProvider<ServiceManager> serviceManagerProvider) {
		this.contextProvider = contextProvider;
		this.appTokenProvider = appTokenProvider;
		this.serviceManagerProvider = serviceManagerProvider;
	}

	public static KymWebLinkExtender_Factory create(DeferredProvider<Context> contextProvider, DeferredProvider<AppToken> appTokenProvider, DeferredProvider<ServiceManager> serviceManagerProvider) {
		return new KymWebLinkExtender_Factory(contextProvider, appTokenProvider, serviceManagerProvider);
	}

	public static KymWebLinkExtender newInstance(Context context, AppToken appToken, ServiceManager serviceManager) {
		return new KymWebLinkExtender(context, appToken, serviceManager);
	}

	@Override
	public KymWebLinkExtender get() {
		// Providers are read in constructor parameter order: context, then app token, then service
		// manager.
		return newInstance(contextProvider.get(), appTokenProvider.get(), serviceManagerProvider.get());
	}
}
