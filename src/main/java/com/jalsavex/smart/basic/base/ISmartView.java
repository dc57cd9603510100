package com.jalsavex.smart.basic.base;

/**
 * the activity or fragment or dialog must implement
 */

public interface ISmartView {

    /**
     * SmartDialog leaves both empty, while activities and fragments show a shared loading dialog.
     */
    void showProgress();

    void hideProgress();
}
