/*
 * Adapts the collection list for the collections dialog by answering ownership and selection from
 * that dialog's state. A null or empty owner id counts as owned; otherwise the owner id must equal
 * the signed-in user's id. A collection matches the selection when its id equals the selected
 * collection's id.
 */
package app.translation;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.ArrayList;

import app.homefeed.CollectionsAdapter;

public final class CollectionFilter extends CollectionsAdapter {

    public final CollectionsDialog dialog;

    public CollectionFilter(CollectionsDialog collectionsDialog, ArrayList<Collection> arrayList) {
        super(arrayList, null, null, null,false);
        this.dialog = collectionsDialog;
    }

    @Override
    public final boolean isOwnedByUser() {
        Service getService;
        UserInfo userInfo = null;
        boolean isEmpty = TextUtils.isEmpty(dialog.ownerId);
        // For example, ownerId "" or null returns true without looking up the user.
        if (isEmpty) {
            return true;
        }
        if ((getService = dialog.service) != null) {
            userInfo = getService.userInfo;
        }
        // This returns false when the dialog has no service or the service has no user info.
        return userInfo != null && TextUtils.equals(dialog.ownerId, userInfo.userId);
    }

    @Override
    public final boolean matchesSelected(Collection collection) {
        Collection collection2 = dialog.selectedCollection;
        // With no selected collection nothing matches. Comparing ids means a different instance of
        // the same collection still matches.
        return collection2 != null && collection.id.equals(collection2.id);
    }
}
