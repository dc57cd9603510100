/*
 * Turns amounts into display text. formatCoin scales a coin's raw amount down by its decimals and
 * cuts it to at most 6 places, unless it is below one unit of that place. It then strips zeros
 * through MBRAccountant and pads trailing zeros back to min(decimals, 6) places. formatAmount
 * instead floors to 2 places.
 */
package com.calranix.unitpay.display;

import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * 金额文本格式化
 */

public class AmountFormatter {

    public static String formatAmount(BigDecimal amount) {
        return formatTwoDecimals(amount);
    }

    public static String formatTwoDecimals(BigDecimal amount) {
        return truncateScale(amount, 2);
    }

    /**
     * Null counts as zero. FLOOR rounds toward negative infinity, so 1.239 gives "1.23" and -1.231
     * gives "-1.24".
     */
    private static String truncateScale(BigDecimal amount, int scale) {
        if (amount == null) {
            amount = new BigDecimal(0);
        }
        return amount.setScale(scale, RoundingMode.FLOOR).toPlainString();
    }

    public static String formatCoin(MBRBgCoin coin) {
        if (coin == null) {
            return null;
        }
        // A null amount shows as "0", which padDecimals then extends, for example to "0.000000"
        // for 18 decimals.
        String result = coin.getAmount() == null ? "0" : MBRAccountant.stripZeros(coinAmount(coin));
        return padDecimals(result, coin.getDecimals());

    }

    /**
     * Example: "1.5" with 18 decimals gives n = 6 + 1 - 2 = 5, so the result is "1.500000". A
     * string with more places than the cap makes n negative and adds nothing. Liveness 0 or below
     * returns the input untouched, and a null amount with positive liveness throws.
     */
    public static String padDecimals(String amount, int liveness) {
        int n = 0;
        if (liveness > 0) {
            if (!amount.contains(".")) {
                amount += ".";
            }
            //需补零的位数，最多6位小数
            n = Math.min(liveness, 6) + 1 - amount.substring(amount.indexOf(".")).length();
        }

        while (n-- > 0) {
            amount += "0";
        }
        return amount;
    }

    private static BigDecimal coinAmount(MBRBgCoin coin) {
        return coinValue(coin.getAmount(), new BigInteger("" + coin.getDecimals()));
    }

    private static BigDecimal shiftByDecimals(BigDecimal value, BigInteger decimals) {
        BigDecimal result;
        if (BigDecimal.ZERO.compareTo(value) == 0) {
            result = BigDecimal.ZERO;
        } else {
            result = value.scaleByPowerOfTen(-decimals.intValue());
        }
        return result;
    }

    /**
     * Example: raw 1234567 with decimals 8 shifts to 0.01234567, is not below 0.000001, and is cut
     * DOWN to 0.012345. Raw 5 with decimals 8 gives 0.00000005, which is below one unit, so it is
     * returned uncut instead of showing as zero.
     */
    public static BigDecimal coinValue(BigDecimal originAmount, BigInteger decimals) {
        BigDecimal result = shiftByDecimals(originAmount, decimals);
        if (BigDecimal.ZERO.compareTo(result) == 0) {
            result = BigDecimal.ZERO;
            return result;
        }
        int min = Math.min(decimals.intValue(), 6);
        if (result.compareTo(minUnit(min)) < 0) {
            return result;
        }
        //超过币种精度,处理展示
        result = result.setScale(min, RoundingMode.DOWN);
        return result;
    }

    private static BigDecimal minUnit(int decimals) {
        BigDecimal result;
        if (decimals <= 0) {
            result = BigDecimal.ZERO;
        } else {
            result = BigDecimal.ONE.scaleByPowerOfTen(-decimals);
        }
        return result;
    }
}
