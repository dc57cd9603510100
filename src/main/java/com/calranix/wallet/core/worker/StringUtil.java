/*
 * Adds a conversion from text to BigDecimal to the inherited string helpers.
 */
package com.calranix.wallet.core.worker;

import android.text.TextUtils;

import java.math.BigDecimal;

import zenratro.utils.StringUtils;

public class StringUtil extends StringUtils {

    public static BigDecimal toBigDecimal(String value) {
        // Null or empty text gives null; other text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new BigDecimal(value);
        }
    }

}
