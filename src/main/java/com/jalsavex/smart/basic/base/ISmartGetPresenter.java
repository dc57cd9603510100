package com.jalsavex.smart.basic.base;

/**
 * get presenter of the activity or dialog or fragment
 */

public interface ISmartGetPresenter<P extends ISmartPresenter> {

    /**
     * The base screens attach whatever this returns. Returning null leaves the screen without a
     * presenter.
     */
    P getPresenter();
}
