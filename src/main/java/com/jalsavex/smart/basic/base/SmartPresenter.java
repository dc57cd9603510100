/*
 * Holds a view reference between attach and detach. detach clears mView before onDetach runs, so
 * that hook sees null.
 */
package com.jalsavex.smart.basic.base;

public class SmartPresenter<V extends ISmartView> implements ISmartPresenter<V> {

    protected V mView;

    @Override
    public final void attach(V v) {
        mView = v;
        onAttach();
    }

    @Override
    public final void detach() {
        mView = null;
        onDetach();
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }
}
