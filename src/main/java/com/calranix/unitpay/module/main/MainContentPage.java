/*
 * Lists the four main tabs with fixed positions 0 to 3. SIZE sizes the per-tab arrays, and getPage
 * maps a position back to its page, returning ItemHome for anything else, such as -1 or 4.
 */
package com.calranix.unitpay.module.main;

public enum MainContentPage {
    ItemHome(0),
    ItemService(1),
    ItemWallet(2),
    ItemSettings(3);
    public static final int SIZE = 4;

    private final int position;

    MainContentPage(int pos) {
        this.position = pos;
    }

    public int getPosition() {
        return this.position;
    }

    public static MainContentPage getPage(int position) {
        switch (position) {
            case 0:
                return ItemHome;
            case 1:
                return ItemService;
            case 2:
                return ItemWallet;
            case 3:
                return ItemSettings;
        }
        return ItemHome;
    }
}
