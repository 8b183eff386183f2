/*
 * Reads the device id, subscriber id and card presence for SIM slot 1 by looking up, through
 * reflection, TelephonyManager methods whose names end in Gemini and that take an int slot index.
 * When the platform lacks such a method or the call fails, each getter returns null or false
 * instead of throwing, so DeviceInfo can call them on any device.
 */
package com.um.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PhoneSimInfo {
    /**
     * Overwritten by each getter with the method it looks up; nothing is cached between calls.
     */
    Method telephonyMethod;
    TelephonyManager telephonyManager;
    int simSlot = 0;
    String lastValue = "";

    /**
     * Only stores the TelephonyManager; no reflection happens until a getter runs.
     */
    public PhoneSimInfo(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.v("PhoneSimInfo", "PhoneSimInfo");
    }

    /**
     * Calls getDeviceIdGemini with slot 1; a missing method or failed call returns null, and a
     * null platform result is passed through as is.
     */
    public final String getDeviceId() {
        try {
            Log.v("PhoneSimInfo", "getDeviceIdGemini simId:1");
            this.telephonyMethod = TelephonyManager.class.getMethod("getDeviceIdGemini", Integer.TYPE);
            try {
                String deviceId = (String) this.telephonyMethod.invoke(this.telephonyManager, new Integer(1));
                Log.v("PhoneSimInfo", "getDeviceIdGemini:" + deviceId);
                return deviceId;
            } catch (IllegalAccessException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            }
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Returns false when the method is missing or the call fails, so DeviceInfo skips the slot-1
     * id lookups on such devices.
     */
    public final boolean hasIccCard() {
        try {
            Log.v("PhoneSimInfo", "hasIccCardEx simID:1");
            this.telephonyMethod = TelephonyManager.class.getMethod("hasIccCardGemini", Integer.TYPE);
            try {
                Boolean hasCard = (Boolean) this.telephonyMethod.invoke(this.telephonyManager, new Integer(1));
                Log.v("PhoneSimInfo", "hasIccCardEx:" + hasCard);
                return hasCard.booleanValue();
            } catch (IllegalAccessException e) {
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (InvocationTargetException e) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Same pattern as getDeviceId, using getSubscriberIdGemini; the id found is also written to
     * the verbose log.
     */
    public final String getSubscriberId() {
        try {
            Log.v("PhoneSimInfo", "getSubscriberIdEx simId:1");
            this.telephonyMethod = TelephonyManager.class.getMethod("getSubscriberIdGemini", Integer.TYPE);
            try {
                String subscriberId = (String) this.telephonyMethod.invoke(this.telephonyManager, new Integer(1));
                Log.v("PhoneSimInfo", "getSubscriberIdEx:" + subscriberId);
                return subscriberId;
            } catch (IllegalAccessException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            }
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
