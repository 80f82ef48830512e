package app.api;

import app.collections.CollectionEvent;
import app.session3.FollowStateEvent;
import app.translation.CollectionsDialog;
import events.EventBus;
import io.reactivex.functions.Consumer;

/**
 * Kind 0 holds a profile id and answers a finished follow/unfollow request; kind 1 holds the
 * CollectionsDialog and receives CollectionEvents while its list is shown.
 */
public final class IssueRefreshConsumer implements Consumer {
    public final int kind;
    public final Object arg;

    public IssueRefreshConsumer(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void accept(Object p0) {
        switch (kind) {
            case 0:
                // Views showing this profile refresh their follow state from the event.
                EventBus.post(new FollowStateEvent((String) arg, ((profile.UserProfile) p0).followedByCurrentUser));
                return;
            default:
                CollectionsDialog dialog = (CollectionsDialog) arg;
                int type = ((CollectionEvent) p0).type;
                // A deleted (0) or changed (5) collection makes the shown list stale; the base
                // dialog's own listener handles the form for the other types.
                if (type == 0 || type == 5) {
                    dialog.loadCollections();
                }
                // A tapped collection (4) goes to whoever opened the dialog to show it.
                if (type == 4 && dialog.onCollectionSelected != null) {
                    dialog.onCollectionSelected.onCollectionSelected(((CollectionEvent) p0).collection);
                    dialog.dismiss();
                }
        }
    }
}
