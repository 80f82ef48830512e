package app.di

/** One-off navigation the registration screen performs for its view model. */
sealed class NavigationEvent {

    object TermsAndConditions : NavigationEvent()
}
