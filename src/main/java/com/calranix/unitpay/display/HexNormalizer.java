/*
 * Adds the 0x prefix when it is missing and lowercases the result, so equal hex values compare
 * equal. Null or empty input gives "".
 */
package com.calranix.unitpay.display;

import android.text.TextUtils;

import org.web3j.utils.Numeric;

/**
 * hex字符串规范化
 */

public class HexNormalizer {
    public static String normalize(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        return Numeric.prependHexPrefix(hex).toLowerCase();
    }
}
