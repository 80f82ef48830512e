package actions;

import io.reactivex.functions.Action;

/** For a completion nobody waits on: only its errors matter. */
public final class EmptyAction implements Action {

    @Override
    public void run() {
    }
}
