/*
 * Keeps every rejection of the parent rule and adds one more: the reminder must not be null or
 * empty.
 */
package com.calranix.pay.worker;

import android.text.TextUtils;

import zenratro.logic.CommonPasswordRuler;

public class DalletraPasswordRuler extends CommonPasswordRuler {

    @Override
    public boolean isValidReminder(String password, String reminder) {
        if (!super.isValidReminder(password, reminder)) {
            return false;
        }

        //检验提示密码信息
        return !TextUtils.isEmpty(reminder);
    }
}
