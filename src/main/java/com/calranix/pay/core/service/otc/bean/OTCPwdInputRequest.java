/*
 * Setter-filled parameters of the password dialog; each field stays null unless set.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * Parameters of the page's inputPassword call: the password dialog's title and hint.
 */
public class OTCPwdInputRequest {

    private String title;
    private String hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
