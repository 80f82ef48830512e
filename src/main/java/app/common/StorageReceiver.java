/*
 * Broadcast receiver that, for any intent, has StorageUtils recompute external storage state and
 * notify its listeners.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StorageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        StorageUtils.onStorageStateChanged();
    }
}
