/*
 * Converts amounts between the smallest unit and readable units by moving the BigDecimal point,
 * and normalizes and checks addresses and signed transactions for ETH, BTC and LTC. For ETH, input
 * goes through the regex check and stripHexPrefix, and then exactly one lower-case "0x" is added
 * back. BTC and LTC addresses keep their case; they are checked by Base58 decoding against each
 * network's accepted version bytes. Every method is static and keeps no state, and the private
 * constructor stops instances from being created.
 */
package com.calranix.wallet.core.service;

import android.text.TextUtils;

import com.calranix.bitcoinj.params.LitecoinNetParams;
import com.calranix.bitcoinj.params.LitecoinTestnet4Params;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.params.TestNet3Params;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 账务工具: 金额单位换算, 地址与签名数据的规范化(shape)和校验.
 * Amounts are kept in the smallest unit (wei, satoshi) and shown in readable units
 * (smallest / 10^decimals).
 */
public final class MBRAccountant {

    /**
     * ETH gas prices in wei per gas unit, used while no gas row was synced for the chain.
     */
    public static final BigDecimal GAS_PRICE_MIN_ETH = new BigDecimal("1000000000");        // 1 Gwei
    public static final BigDecimal GAS_PRICE_DEFAULT_ETH = new BigDecimal("20000000000");   // 20 Gwei
    public static final BigDecimal GAS_PRICE_MAX_ETH = new BigDecimal("100000000000");      // 100 Gwei

    private static final String HEX_PREFIX = "0x";
    private static final Pattern ETH_ADDRESS = Pattern.compile("^(0[xX])?[0-9a-fA-F]{40}$");

    /**
     * Used only by toDisplayFee. A value with 6 or fewer decimals keeps its own scale.
     */
    private static final int DISPLAY_FEE_SCALE = 6;

    private MBRAccountant() {
    }

    // ==================== amount ===================

    /**
     * Smallest unit to readable unit: 1500000000000000000 with 18 decimals gives 1.5.
     */
    public static BigDecimal toReadable(BigDecimal smallest, BigInteger decimals) {
        if (smallest == null) {
            return null;
        }
        // movePointLeft keeps every digit and raises the scale by decimals. So 420000000000000 wei
        // with 18 decimals becomes 0.000420000000000000, at scale 18.
        return smallest.movePointLeft(decimals.intValue());
    }

    /**
     * Readable unit to smallest unit: 1.5 with 18 decimals gives 1500000000000000000.
     */
    public static BigDecimal toSmallest(BigDecimal readable, BigInteger decimals) {
        if (readable == null) {
            return null;
        }
        // movePointRight lowers the scale, but never below 0. Digits beyond decimals stay as a
        // fraction: 1.0000001 with 6 decimals gives 1000000.1.
        return readable.movePointRight(decimals.intValue());
    }

    /**
     * A fee in the smallest unit as readable text value, at most 6 decimals, rounded up so a fee
     * is never shown smaller than it is.
     */
    public static BigDecimal toDisplayFee(BigDecimal fee, BigInteger decimals) {
        BigDecimal readable = toReadable(fee, decimals);
        if (readable == null) {
            return null;
        }
        // Trailing zeros count toward the scale. So 0.000420000000000000 is cut to 0.000420, and 1
        // wei becomes 0.000001 rather than 0, because UP raises any dropped nonzero digit.
        if (readable.scale() > DISPLAY_FEE_SCALE) {
            readable = readable.setScale(DISPLAY_FEE_SCALE, RoundingMode.UP);
        }
        return readable;
    }

    /**
     * Plain text without trailing zeros: 1.500 gives "1.5", 1E+3 gives "1000", null gives "0".
     */
    public static String stripZeros(BigDecimal value) {
        // compareTo ignores scale, so 0.000 and 0E+5 also give "0".
        if (value == null || BigDecimal.ZERO.compareTo(value) == 0) {
            return "0";
        }
        // toPlainString writes out the exponent form that stripTrailingZeros can produce, such as
        // 1E+3 from 1000.
        return value.stripTrailingZeros().toPlainString();
    }

    // ==================== ETH ===================

    public static boolean isEthereumAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // The text is trimmed before matching. An optional 0x or 0X prefix and exactly 40 hex
        // digits in any case are accepted, and mixed case is not checked as a checksum.
        return ETH_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * Canonical ETH address: trimmed, lower case, with "0x". Text that is not an ETH address
     * comes back trimmed and otherwise unchanged.
     */
    public static String shapeEthAddress(String address) {
        if (address == null) {
            return null;
        }
        String trimmed = address.trim();
        // Text that fails the check skips lower-casing, so Base58 text passed here keeps its case.
        if (!isEthereumAddress(trimmed)) {
            return trimmed;
        }
        // " 0XABCD…" and "abcd…" both end as "0xabcd…", because any prefix is removed first and
        // then one "0x" is added.
        return HEX_PREFIX + stripHexPrefix(trimmed).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Like shapeEthAddress. An empty token address (the chain's own coin) stays empty.
     */
    public static String shapeEthTokenAddress(String tokenAddress) {
        if (TextUtils.isEmpty(tokenAddress)) {
            // Null and "" pass through unchanged, so the chain's own coin is never given an
            // address.
            return tokenAddress;
        }
        return shapeEthAddress(tokenAddress);
    }

    /**
     * Short form for lists: "0x1234ab...cdef12". Short text is returned as it is.
     */
    public static String shrinkEthAddress(String address) {
        if (address == null) {
            return null;
        }
        String shaped = shapeEthAddress(address);
        // A 42-character ETH address gives 8 + 3 + 6 = 17 characters. Text of 16 or fewer is kept,
        // since cutting it would not shorten it.
        if (shaped.length() <= 16) {
            return shaped;
        }
        return shaped.substring(0, 8) + "..." + shaped.substring(shaped.length() - 6);
    }

    /**
     * Signed ETH transactions are sent as hex with "0x".
     */
    public static String shapeEthSignedTx(String signedTx) {
        if (TextUtils.isEmpty(signedTx)) {
            return signedTx;
        }
        // Any-case prefix is replaced by one lower-case "0x", but the digits keep their case:
        // "0XF86C" becomes "0xF86C".
        return HEX_PREFIX + stripHexPrefix(signedTx.trim());
    }

    // ==================== BTC / LTC ===================

    public static boolean isBitcoinAddressMainNet(String address) {
        // The four address checks differ only in which network's version bytes are accepted.
        return isAddressOf(address, MainNetParams.get());
    }

    public static boolean isBitcoinAddressTestNet(String address) {
        return isAddressOf(address, TestNet3Params.get());
    }

    public static boolean isLitcoinAddressMainNet(String address) {
        return isAddressOf(address, LitecoinNetParams.get());
    }

    public static boolean isLitcoinAddressTestNet(String address) {
        return isAddressOf(address, LitecoinTestnet4Params.get());
    }

    /**
     * Base58 addresses are case sensitive, so only the surrounding blanks are removed.
     */
    public static String shapeBtcAddress(String address) {
        return address == null ? null : address.trim();
    }

    public static String shapeLtcAddress(String address) {
        return address == null ? null : address.trim();
    }

    /**
     * Signed BTC and LTC transactions are sent as plain hex, without "0x".
     */
    public static String shapeBtcSignedTx(String signedTx) {
        if (TextUtils.isEmpty(signedTx)) {
            return signedTx;
        }
        // Unlike the ETH form, the prefix is removed and the digits are lower-cased, so "0xF86C"
        // becomes "f86c".
        return stripHexPrefix(signedTx.trim()).toLowerCase(Locale.ENGLISH);
    }

    public static String shapeLtcSignedTx(String signedTx) {
        return shapeBtcSignedTx(signedTx);
    }

    // ==================== private ===================

    private static String stripHexPrefix(String hex) {
        // Only one prefix is removed, so "0x0x12" gives "0x12".
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            return hex.substring(2);
        }
        return hex;
    }

    /**
     * True when the text is a checked Base58 address (version byte + 20 byte hash) whose version
     * byte is one the network accepts.
     */
    private static boolean isAddressOf(String address, NetworkParameters params) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            // decodeChecked verifies and removes the 4-byte checksum. A bad checksum or a
            // character outside the Base58 alphabet throws, and the catch turns that into false.
            byte[] versionAndHash = Base58.decodeChecked(address.trim());
            // 21 bytes is one version byte plus a 20-byte hash. Any other payload length is
            // refused, even when its checksum is right.
            if (versionAndHash.length != 21) {
                return false;
            }
            // Java bytes are signed, so the mask reads a version of 0x80 or more as 128 to 255
            // before it is compared with the int header codes.
            int version = versionAndHash[0] & 0xFF;
            for (int header : params.getAcceptableAddressCodes()) {
                if (version == header) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not Base58, or a bad checksum
        }
        return false;
    }
}
