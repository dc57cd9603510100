/*
 * Singleton that resolves localized strings through the application context captured once, when
 * the class is first loaded. Every lookup catches any exception and returns an empty string
 * instead, so callers never get an exception from it. getPrivacyPolicyText and
 * getStringWithAppName fill the resource's format argument with the string resource named "app".
 */
package com.calranix.unitpay.work;

import android.content.Context;

import com.lianxia.pay.qianlong.R;

import zenratro.app.App;
import zenratro.utils.ResUtils;

/**
 * 应用字符串的帮助类（单例），context为App.getAppContext()
 */

public class AppStrings {

    private Context appContext;

    private AppStrings() {
        this.appContext = App.getAppContext();
    }

    /**
     * Created eagerly during class loading, so App.getAppContext() must already return the
     * application context the first time any AppStrings member is touched.
     */
    private static final AppStrings instance = new AppStrings();

    public static AppStrings getInstance() {
        return instance;
    }

    /**
     * 通过字符串名称获取字符串
     */
    public String getStringByName(String strName) {
        try {
            return ResUtils.getString(appContext, strName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 隐私政策文本
     */
    public String getPrivacyPolicyText() {
        String privacyPolicyText = getStringWithAppName(R.string.privacy_policy_text);
        return privacyPolicyText;
    }

    public String getStringWithAppName(int strId) {
        try {
            // The template gets one argument, the "app" string. For example, a resource "Welcome
            // to %1$s" becomes "Welcome to " plus that name.
            return appContext.getResources().getString(strId, getStringByName("app"));
        } catch (Exception e) {
            return "";
        }
    }

    public String getFormattedString(int id, Object... args) {
        try {
            return appContext.getResources().getString(id, args);
        } catch (Exception e) {
            return "";
        }
    }

    public String getStringById(int strId) {
        try {
            return ResUtils.getString(appContext, strId);
        } catch (Exception e) {
            return "";
        }
    }
}
