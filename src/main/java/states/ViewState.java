/*
 * Marker view states: the Error, Empty and Loading subclasses carry no data beyond what they
 * inherit from OneShotFlag.
 */
package states;

import app.common.OneShotFlag;

public abstract class ViewState extends OneShotFlag {
    public static final class Error extends ViewState {
    }

    public static final class Empty extends ViewState {
    }

    public static final class Loading extends ViewState {
    }
}
