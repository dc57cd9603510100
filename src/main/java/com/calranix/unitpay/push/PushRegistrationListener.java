/*
 * Callback for each registration id that JPushManager saves.
 */
package com.calranix.unitpay.push;

public interface PushRegistrationListener {
    void onRegistrationId(String registrationId);
}
