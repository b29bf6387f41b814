package com.dalvotro.android.classes;

/**
 * The body that registers this device's push id for the signed-in account.
 */
public class APIDevice {

    private String device_id;

    public APIDevice(String deviceId) {
        this.device_id = deviceId;
    }
}
