package reader;

import androidx.lifecycle.ViewModel;

/** The reader's screen state; it takes nothing from the graph. */
public final class RalraRoState extends ViewModel {
}
