package evlenix;

import com.evsanor.pressreader.android.core.net.NetworkClient;

/**
 * The reading statistics' store; it keeps the network client its batches are sent with
 * (ReadingMapStatsTask writes them to the database first).
 */
public final class ItemAdapter {
    public final NetworkClient networkClient;

    public ItemAdapter(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }
}
