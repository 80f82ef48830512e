/*
 * Runnable whose type code picks one of four jobs and casts target and payload to the types that
 * job needs. Type 0 logs an event and answers a billing listener with fixed values. Type 1 sets a
 * dialog host window's background. Type 2 times out a pending IPC request. Any other type builds a
 * JSON snapshot of inspector state and passes it, as a string, to a call under the name
 * window.inspectorInfo. The constructor does no checks, so a mismatched target or payload fails
 * with ClassCastException only when run.
 */
package app.tasks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import adsconfig.AdsClientHolder;
import adsconfig.AdsSettings;
import adsinternal.AdsServices;
import adsutil.AdsLog;
import adsutil.DeviceUtils;
import billinglog.ListKind;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;
import com.google.android.gms.cloudmessaging.zzq;
import com.google.android.gms.internal.ads.od1;
import com.google.android.gms.internal.ads.tr_2;
import com.google.android.gms.internal.ads.ud1;
import com.google.android.gms.internal.play_billing.b_2;
import com.google.android.gms.internal.play_billing.e4_2;
import com.google.android.gms.internal.play_billing.g4_2;
import listeners.BillingResponseListener;
import messaging.IpcRequestClient;
import messaging.PendingRequest;
import ui.DialogController;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskDispatcher implements Runnable {

    /**
     * Values other than 0, 1 and 2 all fall to the default branch.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    public TaskDispatcher(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                a_2 client = (a_2) this.target;
                BillingResponseListener listener = (BillingResponseListener) this.payload;
                client.f.logEvent(ListKind.create(24, 9, f_2.k));
                e4_2 defaultList = g4_2.c;
                // The listener receives the same constant that was just logged, after the log
                // call.
                listener.onResponse(f_2.k, b_2.f);
                return;
            case 1:
                ((DialogController) this.target).owner.host.getWindow().setBackgroundDrawable((Drawable) this.payload);
                return;
            case 2:
                IpcRequestClient ipcClient = (IpcRequestClient) this.target;
                // Only the id is taken from the payload; the request that gets failed is whatever
                // the map holds under that id.
                int requestId = ((PendingRequest) this.payload).requestId;
                // Lookup, removal and failure happen under the client's monitor, so the check and
                // the remove cannot interleave with other code synchronized on the same client.
                synchronized (ipcClient) {
                    PendingRequest request = ipcClient.pendingRequests.get(requestId);
                    // A missing entry means the id is no longer pending, and the timeout does
                    // nothing.
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        ipcClient.pendingRequests.remove(requestId);
                        request.fail(new zzq("Timed out waiting for response", (Throwable) null));
                        // Runs after the removal, so the idle check sees the map without this
                        // request.
                        ipcClient.releaseIfIdle();
                    }
                }
                return;
            default:
                ud1 inspector = (ud1) this.target;
                String redirectUrl = (String) this.payload;
                od1 inspectorData = inspector.d;
                JSONObject info;
                // The snapshot is built while holding the inspector data's monitor, so all fields
                // are read without interleaving with other code locked on it.
                synchronized (inspectorData) {
                    info = new JSONObject();
                    // A JSONException stops adding keys but keeps the partly filled object, which
                    // is still sent below.
                    try {
                        info.put("platform", "ANDROID");
                        if (!TextUtils.isEmpty(inspectorData.k)) {
                            // For example, a stored value 1.2 yields afma-sdk-a-v1.2; the key is
                            // left out when the value is null or empty.
                            info.put("sdkVersion", "afma-sdk-a-v" + inspectorData.k);
                        }
                        info.put("internalSdkVersion", inspectorData.i);
                        info.put("osVersion", Build.VERSION.RELEASE);
                        info.put("adapters", inspectorData.d.a());
                        if (((Boolean) AdsSettings.instance.flags.get(tr_2.A8)).booleanValue()) {
                            String plugin = AdsServices.instance.runtime.pluginName;
                            if (!TextUtils.isEmpty(plugin)) {
                                info.put("plugin", plugin);
                            }
                        }
                        long expiry = inspectorData.q;
                        AdsServices services = AdsServices.instance;
                        // Network extras expire once the stored time (in seconds) has passed.
                        if (expiry < System.currentTimeMillis() / 1000) {
                            // With an expiry of 1000, a clock of 1000500 ms gives 1000 seconds,
                            // which is not less, so the extras are kept; at 1001000 ms it gives
                            // 1001 and they are reset. The reset is written back to the field, so
                            // it persists.
                            inspectorData.o = "{}";
                        }
                        info.put("networkExtras", inspectorData.o);
                        info.put("adSlots", inspectorData.g());
                        info.put("appInfo", inspectorData.e.a());
                        String cld = services.runtime.getSettings().current().cldJson;
                        if (!TextUtils.isEmpty(cld)) {
                            // The stored string is parsed into a nested object; malformed JSON
                            // throws and ends the snapshot here.
                            info.put("cld", new JSONObject(cld));
                        }
                        JSONObject serverData;
                        // Server data is added only when its flag is on and the stored object is
                        // non-null.
                        if (((Boolean) AdsSettings.instance.flags.get(tr_2.q8)).booleanValue() && (serverData = inspectorData.p) != null) {
                            AdsLog.debug("Server data: " + serverData.toString());
                            info.put("serverData", inspectorData.p);
                        }
                        if (((Boolean) AdsSettings.instance.flags.get(tr_2.p8)).booleanValue()) {
                            info.put("openAction", inspectorData.v);
                            info.put("gesture", inspectorData.r);
                        }
                        info.put("isGamRegisteredTestDevice", AdsServices.instance.testDeviceRegistry.isRegisteredTestDevice());
                        DeviceUtils deviceUtils = AdsClientHolder.instance.utils;
                        info.put("isSimulator", DeviceUtils.isSimulator());
                        if (((Boolean) AdsSettings.instance.flags.get(tr_2.C8)).booleanValue()) {
                            info.put("uiStorage", new JSONObject(inspectorData.x));
                        }
                        // The two disk entries are gated on non-empty string flags rather than on
                        // boolean flags.
                        if (!TextUtils.isEmpty((CharSequence) AdsSettings.instance.flags.get(tr_2.E8))) {
                            info.put("gmaDisk", inspectorData.h.a);
                        }
                        if (!TextUtils.isEmpty((CharSequence) AdsSettings.instance.flags.get(tr_2.D8))) {
                            info.put("userDisk", inspectorData.g.a);
                        }
                    } catch (JSONException e) {
                        AdsServices.instance.runtime.reportException("Inspector.toJson", e);
                        AdsLog.error("Ad inspector encountered an error", e);
                    }
                }
                // Added outside the lock and after any earlier error, so the URL appears even when
                // the snapshot stopped early; a null or empty URL is skipped.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    try {
                        info.put("redirectUrl", redirectUrl);
                    } catch (JSONException ignored) {
                    }
                }
                inspector.e.zzb("window.inspectorInfo", info.toString());
                return;
        }
    }
}
