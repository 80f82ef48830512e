package app.di2;

import java.util.Objects;

import app.common.ResourceManager;
import app.ralnetia.AccountSettingsMigrationContext;
import app.resources.ResourceHelper;

/**
 * Builds a new object on every get(). switchId picks which object, and factoryArg must have the
 * type that case expects.
 */
public final class SwitchProvider implements dagger.internal.Factory {
  public final int switchId;

  public final Object factoryArg;

  public SwitchProvider(int switchId, Object factoryArg) {
    this.switchId = switchId;
    this.factoryArg = factoryArg;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0:  {
        // Case 0 only checks that factoryArg is a non-null AppModule. The value is not used after
        // that.
        Objects.requireNonNull((AppModule) factoryArg);
        return new AccountSettingsMigrationContext();
      }
      default:  {
        // Every id other than 0 ends up here. factoryArg must then be an javax.inject.Provider that yields a
        // ResourceManager, or the casts throw.
        ResourceManager resourceManager = (ResourceManager) ((javax.inject.Provider) factoryArg).get();
        return new ResourceHelper(resourceManager);
      }
    }
  }
}
