package app.home;

import androidx.lifecycle.ViewModel;

/** The home screen's view model; it takes nothing from the graph. */
public final class HomeViewModel extends ViewModel {
}
