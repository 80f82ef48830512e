package app.di2;

import androidx.lifecycle.ViewModel;

import java.util.Map;

public final class ViewModelFactoryProvider implements kv.d_2 {
  public final rw.a_2<Map<Class<? extends ViewModel>, rw.a_2<ViewModel>>> mapProvider;

  public ViewModelFactoryProvider(kv.d_2 mapProvider) {
    this.mapProvider = mapProvider;
  }

  /**
   * Reads the map again and builds a new ViewModelFactory on each call. DaggerAppComponent passes
   * this provider through kv.b_2.b.
   */
  @Override
  public final Object get() {
    Map map = mapProvider.get();
    return new ViewModelFactory(map);
  }
}
