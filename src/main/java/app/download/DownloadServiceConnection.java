/*
 * Binder callback for DownloadServiceClient. On connect it wraps the binder in a Messenger, stores
 * it on the client and sends a what 1 message whose replyTo is the client's reply Messenger, so
 * the service can send progress back. On disconnect it clears that messenger: startDownload falls
 * back to its retry path and stopDownload does nothing.
 */
package app.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class DownloadServiceConnection implements ServiceConnection {
    public final DownloadServiceClient owner;

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DownloadServiceClient downloadServiceClient = this.owner;
        downloadServiceClient.messenger = new Messenger(iBinder);
        try {
            Message message = Message.obtain(null, 1);
            message.replyTo = downloadServiceClient.replyMessenger;
            downloadServiceClient.messenger.send(message);
        } catch (RemoteException e) {
            timber.log.Timber.e(e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.owner.messenger = null;
    }

    public DownloadServiceConnection(DownloadServiceClient downloadServiceClient) {
        this.owner = downloadServiceClient;
    }
}
