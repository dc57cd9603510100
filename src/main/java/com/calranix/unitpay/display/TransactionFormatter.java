/*
 * Builds display strings for one transaction: the fee, the signed amount with its symbol, and the
 * addresses. Amounts go through AmountFormatter and MBRAccountant. Direction comes from isInput:
 * incoming uses the from address and "+", outgoing uses the to address and "-".
 */
package com.calranix.unitpay.display;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 交易字段展示格式化
 */

public class TransactionFormatter {
    public static String feeText(MBRTransaction tx) {
        try {
            String fee;
            if (TextUtils.isEmpty(tx.getFee())) {
                return null;
            }
            // The fee is scaled with a fixed 18 decimals whatever the coin, and padding is capped
            // at 6 places. A missing fee gives null, and a null transaction or a non-numeric fee
            // is logged and also gives null.
            fee = MBRAccountant.stripZeros(MBRAccountant.toDisplayFee(new BigDecimal(tx.getFee()), new BigInteger(18 + "")));
            fee = AmountFormatter.padDecimals(fee, 18);
            return fee;
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public static String signedAmountText(MBRTransaction tx) {
        if (tx == null) {
            return null;
        }
        if (tx.isInput()) {
            return "+ " + amountText(tx) + " " + tx.getAbbr();
        } else {
            String amountText = amountText(tx);
            // An outgoing amount gets one "- " prefix either way: "-1.5" becomes "- 1.5", and
            // "1.5" also becomes "- 1.5".
            if (amountText.contains("-")) {
                amountText = amountText.replace("-", "- ");
            } else {
                amountText = "- " + amountText;
            }
            return amountText + " " + tx.getAbbr();
        }
    }

    public static String amountText(MBRTransaction tx) {
        String amountText = "0";
        BigInteger decimals = null;

        try {
            // A missing or non-numeric decimals value throws here, leaving decimals null, so the
            // method returns "0". If only the amount fails to parse, "0" is padded, for example to
            // "0.000000" for 8 decimals.
            decimals = new BigInteger(tx.getDecimals() + "");
            amountText = tx.getDecimals() == null ? "0"
                    : MBRAccountant.stripZeros(AmountFormatter.coinValue(new BigDecimal(tx.getAmount()), decimals));
        } catch (Exception e) {
            Logger.log(e);
        }

        if (decimals == null) {
            return "0";
        } else {
            amountText = AmountFormatter.padDecimals(amountText, decimals.intValue());
            return amountText;
        }
    }

    public static String normalizeAddress(final String coinType, String address) {
        if (address == null) {
            return "";
        }
        // A null or unlisted coin type returns the address unchanged.
        if (coinType != null) {
            switch (coinType) {
                case "ETH":
                    address = MBRAccountant.shapeEthAddress(address);
                    break;
                case "BTC":
                    address = MBRAccountant.shapeBtcAddress(address);
                    break;
                case "LTC":
                    address = MBRAccountant.shapeLtcAddress(address);
                    break;
                default:
                    break;
            }

        }
        return address;
    }

    public static String counterpartyAddress(MBRTransaction tx) {
        if (tx == null) {
            return null;
        }
        return tx.isInput() ? inputAddress(tx) : outputAddress(tx);
    }

    public static String inputAddress(MBRTransaction tx) {
        if (tx == null) {
            return "";
        }
        // Shapes the address as an ETH address whatever the coin, unlike normalizeAddress.
        return MBRAccountant.shapeEthAddress(tx.getAddressFrom());
    }

    public static String outputAddress(MBRTransaction tx) {
        if (tx == null) {
            return "";
        }
        return MBRAccountant.shapeEthAddress(tx.getAddressTo());
    }
}
