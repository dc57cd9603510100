/*
 * Holds two strings as given, set by setters or by a mapper using the names image and url; either
 * may be null.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;

/**
 * One picture of an advertising gallery (MBRAdvs) and the page it leads to.
 */
public class MBRGalleryAdv implements Serializable {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
