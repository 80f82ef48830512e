package com.evsanor.pressreader.android.devicemanagement.model;

/**
 * One device registered on the account, as the server's activation list gives it. Times are in
 * seconds since the epoch. The device list keys a row on id and deactivates it with
 * (id, model), which are the activation and client numbers the deactivation request takes.
 * Serializable: a device-limit error hands the account's devices to the device list in a Bundle.
 */
public final class AccountDevice implements java.io.Serializable {
    public final long lastActiveTime;
    /** When the device was activated (created-at). */
    public final long activationTime;
    /** The activation number. */
    public final String id;
    /** The client number the server gave the device. */
    public final String model;
    /** The name the device registered under. */
    public final String name;

    public AccountDevice(long lastActiveAt, long createdAt, String activationNumber, String clientNumber, String clientName) {
        this.lastActiveTime = lastActiveAt;
        this.activationTime = createdAt;
        this.id = activationNumber;
        this.model = clientNumber;
        this.name = clientName;
    }
}
