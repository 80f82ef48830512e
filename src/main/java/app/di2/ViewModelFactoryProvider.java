package app.di2;

import androidx.lifecycle.ViewModel;

import java.util.Map;

public final class ViewModelFactoryProvider implements dagger.internal.Factory {
  public final javax.inject.Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> mapProvider;

  public ViewModelFactoryProvider(dagger.internal.Factory mapProvider) {
    this.mapProvider = mapProvider;
  }

  /**
   * Reads the map again and builds a new ViewModelFactory on each call. DaggerAppComponent passes
   * this provider through DoubleCheck.provider.
   */
  @Override
  public final Object get() {
    Map map = mapProvider.get();
    return new ViewModelFactory(map);
  }
}
