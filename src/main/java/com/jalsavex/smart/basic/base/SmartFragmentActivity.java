/*
 * Base activity that shows one fragment at a time in a container and tracks the current fragment
 * and its tag. The tag is saved as "smartCurrentTag" and read back in onPreCreate, so after
 * recreation showFragment can find the restored fragment by tag and hide it. Tags default to the
 * fragment's class name, which the getFragmentFromSaveInstance lookups rely on to recover
 * fragments the fragment manager restored. Activity results are forwarded to every fragment and to
 * their nested children.
 */
package com.jalsavex.smart.basic.base;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public abstract class SmartFragmentActivity<B extends ViewDataBinding> extends SmartActivity<B> {

    /**
     * Tag of the fragment currently shown. Unlike mContent, it survives recreation through the
     * saved state.
     */
    protected String mFragmentTag;
    protected Fragment mContent;
    protected FragmentManager mFragmentMgr;

    /**
     * Restores only the tag. mContent stays null until the next showFragment call looks the
     * fragment up.
     */
    protected void onPreCreate() {
        super.onPreCreate();
        Bundle savedState = getSavedBundle();
        if (savedState == null) {
            return;
        }
        if (savedState.containsKey("smartCurrentTag")) {
            mFragmentTag = savedState.getString("smartCurrentTag");
        }
    }

    protected abstract int getFragmentContainerId();

    protected void onPreInit() {
        super.onPreInit();
        mFragmentMgr = getSupportFragmentManager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or empty tag is not saved, so nothing is restored for it.
        if (!TextUtils.isEmpty(mFragmentTag)) {
            outState.putString("smartCurrentTag", mFragmentTag);
        }

    }

    /**
     * Compares against the class name, which is the tag showFragment(Fragment) assigns by default.
     */
    protected boolean isCurrentFragmentWithClass(Class fragmentClass) {
        if (fragmentClass == null) {
            return false;
        }
        String fragmentTag = fragmentClass.getName();
        if (fragmentTag.equals(mFragmentTag)) {
            return true;
        }
        return false;
    }

    protected boolean isCurrentFragmentWithTag(String fragmentTag) {
        if (TextUtils.isEmpty(fragmentTag)) {
            return false;
        }
        if (fragmentTag.equals(mFragmentTag)) {
            return true;
        }
        return false;
    }

    protected Fragment getCurrentFragment() {
        return mContent;
    }

    protected String getCurrentFragmentTag() {
        return mFragmentTag;
    }

    /**
     * Returns null on a fresh start with no saved bundle, for an empty tag, when no fragment has
     * that tag, or when the lookup throws, since the exception is swallowed. The cast to R is
     * unchecked, so a wrong type fails at the caller's assignment, not inside this try.
     */
    protected <R> R getFragmentFromSaveInstanceByTag(String fragmentTag) {

        try {
            if (getSavedBundle() == null) {
                return null;
            }
            if (TextUtils.isEmpty(fragmentTag)) {

                return null;
            }
            Fragment fragment = mFragmentMgr.findFragmentByTag(fragmentTag);
            if (fragment != null && fragment instanceof Fragment) {
                return (R) fragment;
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected <R> R getFragmentFromSaveInstanceByClazzName(Class<R> clazz) {
        if (clazz == null) {
            return null;
        }
        String fragmentTag = clazz.getName();

        try {
            if (getSavedBundle() == null) {
                return null;
            }
            if (TextUtils.isEmpty(fragmentTag)) {

                return null;
            }
            Fragment fragment = mFragmentMgr.findFragmentByTag(fragmentTag);
            if (fragment != null && fragment instanceof Fragment) {
                return (R) fragment;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public void showFragment(Fragment showFragment) {
        if (mContent == showFragment) {

            return;
        }
        // Uses the class name as the tag, so two instances of one class share a tag.
        showFragment(showFragment, showFragment.getClass().getName());
    }

    public void showFragment(Fragment showFragment, String showFragmentTag) {
        if (mContent == showFragment) {

            return;
        }
        FragmentTransaction ft = mFragmentMgr.beginTransaction();
        // After recreation the fragment under the restored tag is the one to hide. Otherwise, on
        // the first call the target doubles as the fragment to hide, so hide() gets a non-null
        // argument.
        if (mContent == null && !TextUtils.isEmpty(mFragmentTag)) {
            mContent = mFragmentMgr.findFragmentByTag(mFragmentTag);
        }
        if (mContent == null) {
            mContent = showFragment;
        }
        // commitAllowingStateLoss lets the switch run even after state is saved. The cost is that
        // this change can be lost if the activity is then destroyed.
        if (!showFragment.isAdded()) {
            ft.hide(mContent).add(getFragmentContainerId(), showFragment, showFragmentTag)
                    .hide(showFragment).show(showFragment).commitAllowingStateLoss();
        } else {
            ft.hide(mContent).show(showFragment).commitAllowingStateLoss();
        }
        mFragmentTag = showFragmentTag;
        mContent = showFragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Every fragment receives every result regardless of request code, so each fragment must
        // check requestCode itself.
        for (int i = 0; i < mFragmentManager.getFragments().size(); i++) {
            Fragment mFragment = mFragmentManager.getFragments().get(i);
            if (mFragment == null) {
                Log.w("onActivityResult", "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                dispatchActivityResult(mFragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Recurses depth first. The fragment gets the result before its child fragments, and children
     * at every depth are reached.
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childs = fragment.getChildFragmentManager().getFragments();
        if (childs != null) {
            for (Fragment child : childs) {
                if (child != null) {
                    dispatchActivityResult(child, requestCode, resultCode, data);
                }
            }
        }
    }

}
