/*
 * Immutable carrier of the typed password, fixed at construction and only exposed through a
 * getter.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * The password the user typed, handed back to the OTC page.
 */
public class OTCPwdInputResult {

    private String password;

    public OTCPwdInputResult(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
