package app.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

import androidx.lifecycle.ViewModel;

import java.util.Map;

public final class ViewModelFactoryProvider implements Factory {
  public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;

  public ViewModelFactoryProvider(Provider mapProvider) {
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
