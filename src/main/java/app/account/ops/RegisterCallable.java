/*
 * Registers a user with a named service and returns the resulting Service. It first notifies the
 * serviceAuthorizer about the given service. Then, holding the authorizer's lock, it either reuses
 * a service already registered under serviceName or builds an XML body and sends a secure
 * universal-register request. Keeping the lookup and the send under one lock makes them a single
 * step for any other code that also synchronizes on sa.lock.
 */
package app.account.ops;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

import com.evsanor.pressreader.android.core.net.ApiRequest;

public final class RegisterCallable implements Callable {
    public final AuthorizationManager owner;
    public final Service service;
    public final String serviceName;
    public final String email;
    public final String pin;
    public final String token;
    public final String socialIdentifier;
    public final String signature;
    public final String signatureTimestamp;
    public final String socialData;

    /**
     * The four social fields are final and set to null here, so an object made by this constructor
     * always sends an empty social payload.
     */
    public RegisterCallable(AuthorizationManager owner, Service service, String serviceName, String email, String pin, String token) {
        this.owner = owner;
        this.service = service;
        this.serviceName = serviceName;
        this.email = email;
        this.pin = pin;
        this.token = token;
        this.socialIdentifier = null;
        this.signature = null;
        this.signatureTimestamp = null;
        this.socialData = null;
    }

    @Override
    public Object call() throws InvalidResponseException {
        AuthorizationManager m = owner;
        Service service = this.service;
        String serviceName = this.serviceName;
        String email = this.email;
        String pin = this.pin;
        String token = this.token;
        String socialIdentifier = this.socialIdentifier;
        String signature = this.signature;
        String signatureTimestamp = this.signatureTimestamp;
        String socialData = this.socialData;

        // A null service skips only the notification; registration still goes ahead by
        // serviceName.
        if (service != null) {
            m.serviceAuthorizer.notifyService(service, false);
        }

        DeviceAuthorizationManager sa = m.serviceAuthorizer;
        String customUrl = m.customUrl;
        Service registeredService;
        synchronized (sa.lock) {
            // An already registered service is reused instead of registering again
            registeredService = sa.serviceStore.findByName(serviceName);
            // A service found by name but not yet registered falls through and is registered again
            // under that name.
            if (registeredService != null && registeredService.isRegistered()) {
                return registeredService;
            }

            // Starts empty, so each social field that is present appends its own element and each
            // absent field adds nothing.
            String socialPayload = "";
            // Values are HTML-encoded so markup characters cannot break the XML, e.g. "A&B" is
            // sent as "A&amp;B".
            if (socialIdentifier != null) {
                socialPayload += "<social-identifier>" + TextUtils.htmlEncode(socialIdentifier) + "</social-identifier>";
            }
            if (signature != null) {
                socialPayload += "<signature>" + TextUtils.htmlEncode(signature) + "</signature>";
            }
            if (signatureTimestamp != null) {
                socialPayload += "<signature-timestamp>" + TextUtils.htmlEncode(signatureTimestamp) + "</signature-timestamp>";
            }
            if (socialData != null) {
                socialPayload += "<social-data>" + TextUtils.htmlEncode(socialData) + "</social-data>";
            }

            // Body order: service-name, then the authorizer's XML for email, pin, token and the
            // social part, then resend-issues, advertising-id and vendor-id.
            String payload = "<service-name>" + (serviceName == null ? null : TextUtils.htmlEncode(serviceName)) + "</service-name>";
            payload += sa.buildRegistrationXml(email, pin, token, socialPayload);
            payload += "<resend-issues>0</resend-issues>";
            payload += "<advertising-id>" + sa.settings.advertisingId + "</advertising-id>";
            payload += "<vendor-id>" + sa.settings.vendorId + "</vendor-id>";

            ApiRequest request = new ApiRequest("universal-register", false);
            request.secure = true;
            request.body = payload;
            // The token is passed to sendRequest separately from the body, the response is taken
            // as a RegisteredUser service, and whatever sendRequest returns becomes the result
            // after the lock is released.
            registeredService = sa.sendRequest(customUrl, token, request, Service.Kind.RegisteredUser);
        }

        return registeredService;
    }
}
