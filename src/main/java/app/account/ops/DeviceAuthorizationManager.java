package app.account.ops;

import android.content.SharedPreferences;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.HashMap;
import java.util.Map;

import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import app.ralnetia.AccountSettingsMigration;
import app.ralnetia.AccountSettingsMigrationContext;
import app.session3.ServiceChangedEvent;
import app.session3.ServiceStateEvent;
import events.EventBus;
import logging.Logger2;

/**
 * Registers this device with the server and keeps the services it is authorized on in the
 * ServiceManager. Every registration is a "universal-register" command: with user credentials it
 * signs a user in on a service, without them it registers the device itself (an anonymous
 * service). Requests run on the caller's thread; callers run them on the IO scheduler.
 */
public class DeviceAuthorizationManager {
    private static final String TAG = "DeviceAuthorization";
    // The number the server knows this installation by. The server hands it out with the first
    // registration; it is sent back with every later one so the server sees the same device.
    public static final String KEY_CLIENT_NUMBER = "device_authorization.client_number";

    // Held across lookup and registration, so two registrations of one service cannot interleave.
    public final Object lock = new Object();
    public final ServiceManager serviceStore;
    public final CacheStore settings;
    private final AppSettings appSettings;
    private final AccountSettingsMigrationContext migrationContext;

    public DeviceAuthorizationManager(AppSettings appSettings, CacheStore settings, ServiceManager serviceManager, AccountSettingsMigrationContext migrationContext) {
        this.appSettings = appSettings;
        this.settings = settings;
        this.serviceStore = serviceManager;
        this.migrationContext = migrationContext;
    }

    /**
     * The authentication element of a registration. Null values are left out; a null client
     * number is replaced by the one the server gave this device. extraXml goes inside the element
     * as given (it is already encoded).
     */
    public String buildRegistrationXml(String userName, String activationNumber, String clientNumber, String extraXml) {
        StringBuilder xml = new StringBuilder("<authentication>");
        appendElement(xml, "user-name", userName);
        appendElement(xml, "activation-number", activationNumber);
        // The sign-in form passes "" when no client number was typed: the device's own is sent, so
        // the server counts this device once however often it signs in.
        appendElement(xml, "client-number", !TextUtils.isEmpty(clientNumber) ? clientNumber : getClientNumber());
        appendElement(xml, "device-username", deviceName());
        if (extraXml != null) {
            xml.append(extraXml);
        }
        return xml.append("</authentication>").toString();
    }

    /** The same element, under the name the service lookup uses. */
    public String buildCredentialsXml(String userName, String password, String clientNumber, String extraXml) {
        return buildRegistrationXml(userName, password, clientNumber, extraXml);
    }

    /**
     * Sends a registration command and stores the service the server answers with, which becomes
     * the current one. A user signing in brings the previous account's settings along. Server
     * errors come back as ResponseException, a full device list as DeviceLimitException.
     */
    public Service sendRequest(String customUrl, String clientNumber, ApiRequest request, Service.Kind kind) {
        final Map<String, String> fields = new HashMap<>();
        Element serviceName = request.root.getChild("service-name");
        serviceName.setStartElementListener(attributes -> {
            String displayName = attributes.getValue("display-name");
            if (displayName != null) {
                fields.put("display-name", displayName);
            }
        });
        serviceName.setEndTextElementListener(body -> fields.put("service-name", body.trim()));
        for (String name : new String[]{"service-id", "service-url", "token", "user-name", "user-id",
                "account-id", "activation-number", "client-number", "internal-name", "needs-profile-update"}) {
            request.root.getChild(name).setEndTextElementListener(body -> fields.put(name, body.trim()));
        }

        // A full account names the devices that hold its slots beside the error: they travel with
        // the DeviceLimitException, so "Manage devices" can list and free them before this device
        // is signed in to that account.
        final java.util.ArrayList<AccountDevice> holders = new java.util.ArrayList<>();
        request.root.getChild("activation").setStartElementListener(new AccountDeviceParser(holders));

        synchronized (lock) {
            try {
                request.execute(null, customUrl);
            } catch (DeviceLimitException full) {
                full.extras.putSerializable("devices", holders);
                throw full;
            }

            String name = fields.get("service-name");
            if (TextUtils.isEmpty(name)) {
                throw new IllegalStateException("The server named no service for " + request.command);
            }
            String number = fields.get("client-number");
            storeClientNumber(!TextUtils.isEmpty(number) ? number : clientNumber);

            // Read before the answer is applied: the account may change on the same service object.
            Service previous = serviceStore.getCurrentService();
            long previousAccount = previous != null ? previous.accountId : 0L;
            Service service = serviceStore.findByName(name);
            if (service == null) {
                service = new Service();
                service.name = name;
            }
            service.id = parseLong(fields.get("service-id"), service.id);
            if (fields.containsKey("display-name")) {
                service.displayName = fields.get("display-name");
            }
            // A service found through a custom server stays on it.
            if (!TextUtils.isEmpty(customUrl)) {
                service.url = customUrl;
            } else if (!TextUtils.isEmpty(fields.get("service-url"))) {
                service.url = fields.get("service-url");
            }
            service.token = fields.get("token");
            service.anonymous = kind == Service.Kind.Anonymous;
            service.activated = !service.anonymous;
            service.authorized = !TextUtils.isEmpty(service.token);
            if (fields.containsKey("user-name")) {
                service.userName = fields.get("user-name");
                service.login = service.userName;
            }
            service.userId = parseLong(fields.get("user-id"), service.userId);
            service.accountId = parseLong(fields.get("account-id"), service.accountId);
            if (fields.containsKey("activation-number")) {
                service.activationNumber = fields.get("activation-number");
            }
            if (fields.containsKey("internal-name")) {
                service.internalName = fields.get("internal-name");
            }
            // The server asks for the account's missing profile data (an account an external
            // identity signed in, with no password of its own): the next order shows the form.
            service.needsProfileUpdate = "true".equals(fields.get("needs-profile-update"));
            if (service.needsProfileUpdate) {
                appSettings.setRequestUserInfo(true);
            }
            service.disabled = false;
            serviceStore.add(service);

            // Migrations read the old account through the current service, so they run before
            // the new service takes its place.
            if (!service.anonymous && previousAccount != 0L && previousAccount != service.accountId) {
                migrateSettings(String.valueOf(previousAccount), service);
            }
            makeCurrent(service);
            notifyStateChanged();
            // Another account signed in: an open trial offer checks its eligibility again.
            if (!service.anonymous && previousAccount != service.accountId) {
                EventBus.post(new app.events.AccountEvent(service));
            }
            return service;
        }
    }

    /**
     * Registers the device on the service named account (the server's default service when null)
     * of the server at url (the app's server when null), without a user: the device's own
     * authorization, which lets it read what the service offers before anyone signs in.
     */
    public Service load(String url, String account) {
        ApiRequest request = new ApiRequest("universal-register", false);
        request.cacheable = false;
        String payload = "";
        if (account != null) {
            payload += "<service-name>" + TextUtils.htmlEncode(account) + "</service-name>";
        }
        payload += buildRegistrationXml(null, null, null, null);
        request.body = payload + "<resend-issues>0</resend-issues>";
        // A service already known keeps the server it was found on.
        Service known = serviceStore.findByName(account);
        String target = !TextUtils.isEmpty(url) || known == null ? url : known.url;
        return sendRequest(target, null, request, Service.Kind.Anonymous);
    }

    /**
     * Signs the current service in with the credentials a provider returned (its key and secret),
     * for the given user of this installation.
     */
    public Service authorize(String url, String userId, String key, String secret) {
        Service current = serviceStore.getCurrentService();
        ApiRequest request = new ApiRequest("universal-register", false);
        request.cacheable = false;
        request.secure = true;
        String payload = "";
        if (current != null && current.name != null) {
            payload += "<service-name>" + TextUtils.htmlEncode(current.name) + "</service-name>";
        }
        String extra = TextUtils.isEmpty(userId) ? null : "<user-id>" + TextUtils.htmlEncode(userId) + "</user-id>";
        payload += buildRegistrationXml(key, secret, null, extra);
        request.body = payload + "<resend-issues>0</resend-issues>";
        Service.Kind kind = TextUtils.isEmpty(key) ? Service.Kind.Anonymous : Service.Kind.RegisteredUser;
        String target = !TextUtils.isEmpty(url) || current == null ? url : current.url;
        return sendRequest(target, null, request, kind);
    }

    /**
     * After a failed sign-in left no service at all, registers the device again on serviceName so
     * the app has a service to work with.
     */
    public void revertService(String url, String serviceName) {
        load(url, serviceName);
    }

    /** The current service's token; a device without one registers first. */
    public String getAuthToken() {
        synchronized (lock) {
            Service current = serviceStore.getCurrentService();
            if (current == null || TextUtils.isEmpty(current.token)) {
                current = load(null, current != null ? current.name : null);
            }
            return current.token;
        }
    }

    /**
     * The current service's account is locked by the server (Service.userInfo, once fetched): the
     * reader's text tools stay off for it.
     */
    public boolean isLocked() {
        Service current = serviceStore.getCurrentService();
        return current != null && current.userInfo != null && current.userInfo.isLocked();
    }

    /**
     * Marks the device authorized or not on service and saves it. Withdrawing also drops the
     * token, so the next registration asks the server again instead of reusing it.
     */
    public void setDeviceAuthorized(Service service, boolean authorized) {
        if (service == null) {
            return;
        }
        service.authorized = authorized;
        if (!authorized) {
            service.token = null;
            service.activated = false;
        }
        serviceStore.add(service);
    }

    /** Sets the authorization and tells listeners at once. */
    public void notifyService(Service service, boolean authorized) {
        setDeviceAuthorized(service, authorized);
        notifyStateChanged();
    }

    public void updateService(Service service, boolean authorized) {
        setDeviceAuthorized(service, authorized);
    }

    /**
     * Used when the server changed: what the old server granted is not valid on the new one.
     */
    public void refreshAuthorization(Service service, boolean authorized) {
        setDeviceAuthorized(service, authorized);
    }

    /** Forgets the device's client number, so the next registration gets a new one. */
    public void reset() {
        SharedPreferences.Editor editor = appSettings.preferences.edit();
        editor.remove(KEY_CLIENT_NUMBER);
        editor.apply();
        notifyStateChanged();
    }

    /** Drops service from this device; notify tells listeners now rather than leaving it to the caller. */
    public void removeService(Service service, boolean notify) {
        if (service == null) {
            return;
        }
        serviceStore.remove(service);
        if (notify) {
            notifyStateChanged();
        }
    }

    /**
     * Frees this device's slot on the server for the account signed in with barcode on the
     * provider internalName. The service is already gone locally, so a failure is only logged.
     */
    public void deauthorize(String internalName, String barcode) {
        ApiRequest request = new ApiRequest("unregister", false);
        request.cacheable = false;
        StringBuilder body = new StringBuilder();
        appendElement(body, "internal-name", internalName);
        body.append(buildRegistrationXml(barcode, null, null, null));
        request.body = body.toString();
        try {
            request.execute(null, null);
        } catch (Exception e) {
            Logger2.tag(TAG);
            Logger2.error(e);
        }
        notifyStateChanged();
    }

    /** Tells listeners that a service's authorization changed. */
    public void notifyStateChanged() {
        EventBus.post(new ServiceStateEvent());
    }

    private void makeCurrent(Service service) {
        boolean changed = !service.active;
        for (Service other : serviceStore.getAll()) {
            if (other != service && other.active) {
                other.active = false;
                serviceStore.add(other);
            }
        }
        service.active = true;
        serviceStore.add(service);
        // Listeners (image server, client configuration, service status) load the new service's.
        if (changed) {
            EventBus.post(new ServiceChangedEvent(service));
        }
    }

    // A failed step leaves that setting behind but does not undo the sign-in.
    private void migrateSettings(String fromId, Service to) {
        migrationContext.setFromId(fromId);
        migrationContext.setTo(to);
        for (AccountSettingsMigration migration : migrationContext.getMigrations()) {
            try {
                migration.migrate(to, fromId).blockingAwait();
            } catch (RuntimeException e) {
                Logger2.tag(TAG);
                Logger2.error(e);
            }
        }
    }

    private String getClientNumber() {
        return appSettings.preferences.getString(KEY_CLIENT_NUMBER, null);
    }

    private void storeClientNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            appSettings.preferences.edit().putString(KEY_CLIENT_NUMBER, number).apply();
        }
    }

    // The name the account's device list shows for this device, e.g. "Google Pixel 8".
    private String deviceName() {
        String maker = settings.domain;
        String model = settings.code;
        return model.startsWith(maker) ? model : (maker + " " + model).trim();
    }

    private static void appendElement(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(TextUtils.htmlEncode(value)).append("</").append(name).append('>');
        }
    }

    private static long parseLong(String value, long fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
