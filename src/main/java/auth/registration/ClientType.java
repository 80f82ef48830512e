/*
 * Classifies a client as confidential or public; no other values exist.
 */
package auth.registration;

public enum ClientType {
    CONFIDENTIAL,

    PUBLIC
}
