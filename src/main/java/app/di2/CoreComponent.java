package app.di2;

/**
 * What DaggerAppComponent is built over: the root graph, whose AppComponent accessors its
 * providers read on every get().
 */
public interface CoreComponent extends AppComponent {

    /** The launcher's profile repository; Main's members injector reads it here. */
    app.profile.UserProfileRepository getUserProfileRepository();
}
