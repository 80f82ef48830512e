/*
 * Runnable that uploads the events stored on disk for one collection, batch by batch. It holds the
 * client's lock for the whole run and resolves the target project, which is the given request or
 * the client's default. For each batch it reads up to maxEvents events from FileEventStorage,
 * converts them and posts them with retries. It then hands the response and the batch to
 * handleResponse, and repeats until storage is empty. Any failure ends the run and goes to
 * KeenClient.reportError with the callback.
 */
package keen;

import analytics.AnalyticsKeenClient;
import analytics.AnalyticsPublishCallback;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PublishTask implements Runnable {
    public final KeenClient client;
    public final PublishCallback callback;
    public final PublishRequest request;

    public PublishTask(AnalyticsKeenClient keenClient, PublishRequest publishRequest, AnalyticsPublishCallback publishCallback) {
        this.client = keenClient;
        this.request = publishRequest;
        this.callback = publishCallback;
    }

    @Override
    public final void run() {
        KeenClient keenClient = this.client;
        PublishRequest publishRequest = this.request;
        PublishCallback publishCallback = this.callback;
        // Locking the client serializes this task with other code synchronized on the same client,
        // including other publish tasks.
        synchronized (keenClient) {
            // Each stage first passes its own name to reportStatus; this one comes before the
            // initialization check.
            KeenClient.reportStatus(publishCallback, "init_error");
            if (!keenClient.initialized) {
                KeenClient.reportError(publishCallback, new IllegalStateException("The Keen library failed to initialize properly and is inactive"));
            } else {
                KeenClient.reportStatus(publishCallback, "invalid_param");
                // A null request falls back to the client's defaultProject. If both are null, the
                // error below is reported without the callback.
                if (publishRequest != null || keenClient.defaultProject != null) {
                    if (publishRequest == null) {
                        publishRequest = keenClient.defaultProject;
                    }
                    try {
                        // Publish batches until no stored events remain for the collection
                        while (true) {
                            String str = publishRequest.collection;
                            KeenClient.reportStatus(publishCallback, "storage_error");
                            EventStorage eventStorage = keenClient.storage;
                            // The returned map's values are lists of events, and the batch is
                            // bounded by maxEvents.
                            HashMap readEvents = ((FileEventStorage) eventStorage).readEvents(keenClient.maxEvents, str);
                            KeenClient.reportStatus(publishCallback, "data_conversion");
                            HashMap eventMap = keenClient.toEventMap(readEvents);
                            String str2 = null;
                            // If maxAttempts is zero or less, the loop never runs, str2 stays null
                            // and response handling is skipped.
                            for (int i = 0; i < keenClient.maxAttempts; i++) {
                                try {
                                    str2 = keenClient.publishAll(publishRequest, publishCallback, eventMap);
                                    break;
                                } catch (Exception e) {
                                    KeenLogger.log("publishAll error occurred(" + i + "/" + keenClient.maxAttempts + ") : " + e.getMessage());
                                    // A client with retryOnFailure off rethrows on the first
                                    // failure; otherwise the attempt with i == maxAttempts - 1
                                    // rethrows. Example: retryDelay 1, retryBackoff 2 and
                                    // maxAttempts 3 sleep 1000 ms after attempt 0 and 2000 ms
                                    // after attempt 1, then attempt 2 rethrows.
                                    if (!keenClient.retryOnFailure || i >= keenClient.maxAttempts - 1) {
                                        throw e;
                                    }
                                    // Exponential backoff between attempts, in seconds
                                    Thread.sleep((long) (keenClient.retryDelay * Math.pow(keenClient.retryBackoff, Float.valueOf(String.valueOf(i)).floatValue()) * 1000.0));
                                }
                            }
                            if (str2 != null) {
                                try {
                                    KeenClient.reportStatus(publishCallback, "data_conversion");
                                    // Failures here are logged and rethrown, so the outer catch
                                    // reports them and the loop ends.
                                    keenClient.handleResponse(str2, readEvents);
                                } catch (Exception e2) {
                                    KeenLogger.log("Error handling response to batch publish: " + e2.getMessage());
                                    throw e2;
                                }
                            }
                            // Reading a single event only checks whether any remain. The sizes of
                            // the returned lists are summed, a zero total ends the run, and any
                            // other total starts the next batch.
                            Iterator iterator = ((FileEventStorage) keenClient.storage).readEvents(1, str).entrySet().iterator();
                            long pending = 0L;
                            while (iterator.hasNext()) {
                                pending += ((List) ((Map.Entry) iterator.next()).getValue()).size();
                            }
                            if (pending <= 0L) {
                                SimpleDateFormat dateFormat = KeenClient.DATE_FORMAT;
                                return;
                            }
                        }
                    } catch (Exception e3) {
                        // This also catches InterruptedException from the backoff sleep, so an
                        // interrupt ends the run as a reported error.
                        KeenClient.reportError(publishCallback, e3);
                    }
                } else {
                    KeenClient.reportError(null, new IllegalStateException("No project specified, but no default project found"));
                }
            }
        }
    }
}
