/*
 * Setter-filled bean whose single field, named title, holds the toast text.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * Parameters of the page's showToast call: the text to show.
 */
public class OTCToastRequest {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
