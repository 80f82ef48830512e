package launch

/** Where the launch flow stands; the launcher opens its start screen once this is Closed. */
enum class SplashState {
    Loading,
    Authorization,
    Closed
}
