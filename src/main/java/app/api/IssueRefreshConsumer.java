package app.api;

import app.collections.CollectionEvent;
import app.translation.CollectionsDialog;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import profile.UserProfile;

/**
 * One class for two small callbacks, told apart by kind:
 * 0 finishes a social profile request's answer for the profile id it was sent for (target);
 * 1 reloads the collections dialog (target) whenever a collection is acted on elsewhere.
 */
public final class IssueRefreshConsumer implements Function, Consumer {
    public final int kind;
    public final Object target;

    public IssueRefreshConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        UserProfile profile = (UserProfile) obj;
        // The answer's SocialInfo may leave the id out; the request knows whose profile it is.
        if (profile.profileId == null) {
            profile.profileId = (String) target;
        }
        return profile;
    }

    @Override
    public final void accept(Object obj) {
        CollectionEvent event = (CollectionEvent) obj;
        // Any change (deleted, renamed, picked) can alter the list, so it is read again.
        ((CollectionsDialog) target).loadCollections();
    }
}
