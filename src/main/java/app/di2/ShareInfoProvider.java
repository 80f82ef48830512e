package app.di2;

import java.util.Objects;

import app.di.providers.CacheStore;
import app.share.ShareInfo;

public final class ShareInfoProvider implements dagger.internal.Factory {
  public final AppModule component;

  public ShareInfoProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    // Throws NullPointerException when built without a component, even though the component is not
    // read afterwards.
    Objects.requireNonNull(component);
    CacheStore cacheStore = AppServices.getInstance().cacheStore;
    // The alternate name is used while the option is switched on
    String selectedName = AppServices.getInstance().getConfig().options.enabled ? cacheStore.alternateName : cacheStore.name;
    String name = cacheStore.name;
    String key = cacheStore.key;
    String source = cacheStore.source;
    int version = cacheStore.getVersion();
    String format = cacheStore.format;
    String path = cacheStore.path;
    String code = cacheStore.code;
    String domain = cacheStore.domain;
    // Arguments follow the ShareInfo constructor's order, with code and domain before key, not the
    // order the fields are read above.
    return new ShareInfo(selectedName, name, code, domain, key, format, source, path, version);
  }
}
