/*
 * Does for the support-library Fragment what the framework logger does for the platform one. Every
 * callback it overrides, except onCreateView, runs the base implementation. When LibDebug.isLogOn
 * and this instance's logOn are both true, it also sends the runtime class name, the call
 * signature and a text form of the arguments to LogUtils.log. Value-returning callbacks log first
 * and return super's result, while onCreateView returns null. Here logOn starts true, and the view
 * Animation hook onCreateAnimation takes the place of onCreateAnimator.
 */
package zenratro.debug.log.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * Classe de log permettant d'observer le fragment de la compatiblité v4
 */
public class LogV4Fragment extends Fragment {

    /**
     * Field: nom de la classe
     */
    private final String logTag = getClass().getName();

    /**
     * Field: Log d'activation pour la classe
     */
    protected boolean logOn = true;

    /**
     * super.onCreate runs first, so the entry appears only once base creation has returned. A null
     * savedInstanceState, as on a first creation, prints as "null".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because logOn defaults to true in this class, this test comes down to the global
        // LibDebug.isLogOn unless a subclass clears logOn. Both values are read on each call, so a
        // change takes effect at the next callback.
        if (LibDebug.isLogOn && logOn) {
            final String method = "onCreate(savedInstanceState)";
            final String details = "savedInstanceState = " + savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * The log call comes after super.onAttach, so if the support base forwards to the Activity
     * overload further down, that overload's entry is written first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onAttach(context)";
            final String details = "context = "+ context;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Logs and returns null without calling super, so no view is built here. A subclass that needs
     * a UI overrides this. While the view is null, onViewCreated is not called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (LibDebug.isLogOn && logOn) {
            final String method = "onCreateView(inflater, container, savedInstanceState)";
            final String details = "inflater = "+inflater+", container = "+ container
                    +", savedInstanceState = "+savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
        return null;
    }

    /**
     * The entry is written after the base call. savedInstanceState is printed as "null" when there
     * is no saved state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onActivityCreated(savedInstanceState)";
            final String details = "savedInstanceState = " + savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Reached when the fragment is declared in a layout file. Any overload that the base call
     * forwards to logs before this one, because super runs first.
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onInflate(context, attrs, savedInstanceState)";
            final String details = "context = "+context+", attrs = "+attrs+", savedInstanceState = "+ savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * This entry appears only if onCreateView produced a non-null view, which requires a subclass
     * override.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onViewCreated(view, savedInstanceState)";
            final String details = "view = "+view+", savedInstanceState = "+ savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onConfigurationChanged(newConfig)";
            final String details = "newConfig = " + newConfig;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * requestCode and resultCode are printed as plain ints. A null data Intent prints as "null".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onActivityResult(requestCode, resultCode, data)";
            final String details = "requestCode = " + requestCode + ", "
                    + "resultCode = " + resultCode + ", "
                    + "data = " + data;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * No arguments exist, so details is the empty string and the entry carries only the tag and
     * the signature. The other no-argument callbacks below follow the same pattern.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onDestroy()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onDestroyView()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onDetach()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onLowMemory()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * onResume, onPause, onStart and onStop each log after their base call. Their entries follow
     * the order in which the fragment moves through those states.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onResume()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onPause()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onStart()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onStop()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * The String[] and int[] are concatenated directly, which prints each array's type and
     * identity hash rather than its elements.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onRequestPermissionsResult(requestCode, permissions, grantResults)";
            final String details = "requestCode = " + requestCode + ", "
                                 + "permissions = " + permissions + ", "
                                 + "grantResults = " + grantResults;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Logs after super has filled outState. Anything a subclass adds after its own super call is
     * added after this line is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onSaveInstanceState(outState)";
            final String details = "outState = " + outState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * The entry is written after the base restore. savedInstanceState is printed as "null" when
     * nothing was saved.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onViewStateRestored(savedInstanceState)";
            final String details = "savedInstanceState = " + savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * The Activity overload. The base onAttach(Context) above may reach it first, in which case
     * both entries appear.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onAttach(activity)";
            final String details = "activity = " + activity;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Logs before delegating and returns super's boolean unchanged, so the entry is written
     * whether or not the item is consumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (LibDebug.isLogOn && logOn) {
            final String method = "onContextItemSelected(item)";
            final String details = "item = " + item;
            LogUtils.log(logTag, method, details);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Logs before the return, because the method must hand back super's Animation. enter is true
     * when the fragment is being added or shown, and false when it is being removed or hidden.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (LibDebug.isLogOn && logOn) {
            final String method = "onCreateAnimation(transit, enter, nextAnim)";
            final String details = "transit = "+transit+", enter = "+enter+", nextAnim = "+nextAnim;
            LogUtils.log(logTag, method, details);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The entry is written after the base call, and v is the view the menu was built for.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onCreateContextMenu(menu, v, menuInfo)";
            final String details = "menu = " + menu + ", "
                                 + "v = " + v + ", "
                                 + "menuInfo = " + menuInfo;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * The framework invokes this only after setHasOptionsMenu(true) has been called, which this
     * class does not do. A subclass must call it for the options-menu entries to appear.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onCreateOptionsMenu(menu, inflater)";
            final String details = "menu = " + menu + ", "
                                 + "inflater = " + inflater;
            LogUtils.log(logTag, method, details);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        if (LibDebug.isLogOn && logOn) {
            final String method = "onDestroyOptionsMenu()";
            final String details = "";
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * hidden is the new state, so "hidden = true" means the fragment has just been hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onHiddenChanged(hidden)";
            final String details = "hidden = " + hidden;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * This is the Activity overload of the layout-inflation callback. It logs after its base call,
     * like the Context overload.
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onInflate(activity, attrs, savedInstanceState)";
            final String details = "activity = " + activity + ", "
                                 + "attrs = " + attrs + ", "
                                 + "savedInstanceState = " + savedInstanceState;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Logs before delegating and returns super's boolean unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (LibDebug.isLogOn && logOn) {
            final String method = "onOptionsItemSelected(item)";
            final String details = "item = " + item;
            LogUtils.log(logTag, method, details);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The entry is written after the base call, once the options menu has been closed.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onOptionsMenuClosed(menu)";
            final String details = "menu = " + menu;
            LogUtils.log(logTag, method, details);
        }
    }

    /**
     * Called before the options menu is shown, and only for fragments that have requested one. The
     * entry follows the base preparation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (LibDebug.isLogOn && logOn) {
            final String method = "onPrepareOptionsMenu(menu)";
            final String details = "menu = " + menu;
            LogUtils.log(logTag, method, details);
        }
    }
}
