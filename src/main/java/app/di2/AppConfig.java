/*
 * Immutable on/off flag; the no-argument constructor defaults enabled to true.
 */
package app.di2;

public final class AppConfig {

    public final boolean enabled;

    public AppConfig() {
        this(true);
    }

    public AppConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
