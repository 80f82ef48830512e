package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.Gson;

import dagger.internal.Factory;

/**
 * The component's factory of two bindings of this package's module: kind 0 the custom profiles
 * controller, any other kind the Gson instance the network core (cache, API client) shares. The
 * module carries no state, so it is only kept.
 */
@SuppressWarnings("rawtypes")
public final class CustomProfileProviderFactory implements Factory {
    public final int kind;
    public final Object module;

    public CustomProfileProviderFactory(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return new CustomProfilesController();
        }
        return new Gson();
    }
}
