package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class GeneralInfoFactory implements Factory {
    public final Provider<Context> contextProvider;

    public GeneralInfoFactory(Provider context) {
        this.contextProvider = context;
    }

    /**
     * Builds a new GeneralInfo per call; the graph wraps this factory so the app keeps one.
     */
    @Override
    public Object get() {
        return new GeneralInfo(this.contextProvider.get());
    }
}
