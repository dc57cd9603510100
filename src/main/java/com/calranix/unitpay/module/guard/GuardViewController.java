/*
 * Lazily builds one GuardView for the given activity and forwards protection and lifecycle calls
 * to it.
 */
package com.calranix.unitpay.module.guard;

import android.app.Activity;

public class GuardViewController {


    private Activity activity;

    public GuardViewController(Activity activity) {
        this.activity = activity;
    }


    private GuardView guardView;


    private GuardView getOrCreateView() {
        // The first call of any public method creates the view, so even stop or destroy builds a
        // GuardView if none exists yet, with its presenter set up in the constructor.
        if (guardView != null) {
            return guardView;
        }

        guardView = new GuardView(activity);
        return guardView;
    }

    public void protectScreen() {
        GuardView view = getOrCreateView();
        if (view != null) {
            view.protectScreen();
        }
    }


    public void stop() {
        GuardView view = getOrCreateView();
        if (view != null) {
            view.stop();
        }
    }

    public void resume() {
        GuardView view = getOrCreateView();
        if (view != null) {
            view.resume();
        }
    }

    public void pause() {
        GuardView view = getOrCreateView();
        if (view != null) {
            view.pause();
        }
    }

    public void destroy() {
        GuardView view = getOrCreateView();
        if (view != null) {
            view.destroy();
        }
    }
}
