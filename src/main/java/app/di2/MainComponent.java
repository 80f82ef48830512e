package app.di2;

/**
 * The view-model graph DaggerAppComponent builds; ComponentHolder2 keeps it for the screens.
 */
public interface MainComponent extends ComponentHolder2 {
}
