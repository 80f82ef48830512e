package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class AppSettingsFactory implements Factory {
    public final Provider<Context> contextProvider;

    public AppSettingsFactory(Provider context) {
        this.contextProvider = context;
    }

    /**
     * Builds a new AppSettings per call; the graph wraps this factory so the app keeps one.
     */
    @Override
    public Object get() {
        return new AppSettings(this.contextProvider.get());
    }
}
