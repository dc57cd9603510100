/*
 * Presenter contract: attach receives the view, and detach releases it. The base activity, dialog
 * and fragment call these during their lifecycles.
 */
package com.jalsavex.smart.basic.base;

public interface ISmartPresenter<V extends ISmartView> {

    void attach(V view);

    void detach();
}
