package actions;

import android.view.View;

/** A screen whose article actions (share, save ...) are set up by an ActionsConfig. */
public interface ActionsProvider {
    ActionsConfig getActionsConfig();

    // The view action popups are anchored to.
    void setAnchorView(View view);

    void onViewClicked(boolean longClick);
}
