/*
 * Holds a fixed set of client metadata field names, built once in the static initializer and then
 * exposed read-only, plus a deprecated alias to the scheme set in UrlConstants.
 */
package auth.registration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.CollectionUtils;

/**
 * Constants related to OAuth 2.0 client metadata fields
 */
public final class ClientMetadataConstants {
    /**
     * Points to the same set object as UrlConstants.unsafeUriSchemes, so both names always see
     * identical contents.
     */
    @Deprecated
    public static final Set<String> deprecatedUnsafeUriSchemes = UrlConstants.unsafeUriSchemes;
    public static final Set<String> registrationMetadataFields;

    static {
        // A plain HashSet is filled first and wrapped as unmodifiable only at the end; lookups are
        // exact, case-sensitive matches on these snake_case names.
        HashSet<String> set = new HashSet<>();
        set.add("redirect_uris");
        set.add("scope");
        set.add("response_types");
        set.add("grant_types");
        set.add("contacts");

        CollectionUtils.addAll(set, "client_name", "logo_uri", "client_uri", "policy_uri");
        CollectionUtils.addAll(set, "tos_uri", "token_endpoint_auth_method",
                "token_endpoint_auth_signing_alg", "jwks_uri");
        CollectionUtils.addAll(set, "jwks", "request_uris",
                "request_object_signing_alg", "request_object_encryption_alg");

        CollectionUtils.addAll(set, "request_object_encryption_enc", "require_pushed_authorization_requests",
                "software_id", "software_version");

        CollectionUtils.addAll(set, "software_statement", "tls_client_certificate_bound_access_tokens",
                "tls_client_auth_subject_dn", "tls_client_auth_san_dns");

        CollectionUtils.addAll(set, "tls_client_auth_san_uri", "tls_client_auth_san_ip",
                "tls_client_auth_san_email", "dpop_bound_access_tokens");

        CollectionUtils.addAll(set, "authorization_signed_response_alg", "authorization_encrypted_response_alg",
                "authorization_encrypted_response_enc", "authorization_details_types");

        CollectionUtils.addAll(set, "backchannel_token_delivery_mode",
                "backchannel_client_notification_endpoint",
                "backchannel_authentication_request_signing_alg",
                "backchannel_user_code_parameter");

        set.add("organization_name");
        set.add("signed_jwks_uri");
        set.add("client_registration_types");

        // Callers get a read-only view; any add or remove on it throws
        // UnsupportedOperationException.
        registrationMetadataFields = Collections.unmodifiableSet(set);
    }
}
