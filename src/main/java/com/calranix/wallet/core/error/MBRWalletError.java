/*
 * A catalog of wallet error codes, each a shared constant built once when the class loads and
 * wrapped into exceptions by the factory. A constant carries a string code, and the password
 * entries also carry a short English message. All other constants hold only the code. The code
 * string is what a constant carries, not the field name, and in several entries the two differ.
 */
package com.calranix.wallet.core.error;

import com.calranix.network.frame.exception.MBRError;

public class MBRWalletError extends MBRError {

    /**
     * Unlike most codes here, this one has no WALLET/ prefix, so a prefix test on WALLET/ would
     * not match it.
     */
    public static final MBRWalletError CONFIG_ERROR = new MBRWalletError("CONFIG_ERROR");
    public static final MBRWalletError NO_WALLET_ERROR = new MBRWalletError("WALLET/NO_WALLET");
    public static final MBRWalletError WALLET_MODE_NOT_SUPPORTED = new MBRWalletError("WALLET/WALLET_MODE_NOT_SUPPORTED");
    public static final MBRWalletError WALLET_DELETE_FAIL = new MBRWalletError("WALLET/WALLET_DELETE_FAIL");

    /**
     * From here through PASSWORD_MODIFY_FAIL, each constant passes a default message as its second
     * argument. Here the code reads NO_PASSWORD, the reverse of the field name.
     */
    public static final MBRWalletError PASSWORD_NO_ERROR = new MBRWalletError("WALLET/NO_PASSWORD","please set password");
    public static final MBRWalletError PASSWORD_EMPTY_ERROR = new MBRWalletError("WALLET/PASSWORD_EMPTY","password empty");
    public static final MBRWalletError PASSWORD_LONG_ERROR = new MBRWalletError("WALLET/PASSWORD_LONG","password is too long");
    public static final MBRWalletError PASSWORD_SHORT_ERROR = new MBRWalletError("WALLET/PASSWORD_SHORT","password is too short");
    public static final MBRWalletError PASSWORD_FORMAT_ERROR = new MBRWalletError("WALLET/PASSWORD_FORMAT_ERROR","password format error");
    public static final MBRWalletError PASSWORD_ERROR = new MBRWalletError("WALLET/PASSWORD_ERROR", "password error");
    public static final MBRWalletError PASSWORD_SET_FAIL = new MBRWalletError("WALLET/PASSWORD_SET_FAIL", "set fail");
    public static final MBRWalletError PASSWORD_SET_FAIL_FOR_ALREADY_SET = new MBRWalletError("WALLET/PASSWORD_SET_FAIL_FOR_ALREADY_SET", "please modify password");
    public static final MBRWalletError PASSWORD_MODIFY_FAIL = new MBRWalletError("WALLET/PASSWORD_MODIFY_FAIL", "modify fail");
    /**
     * The reminder constants carry no message of their own. Their codes shorten the field names to
     * TOO_LONG and EQUAL_PW.
     */
    public static final MBRWalletError PASSWORD_REMINDER_EMPTY_ERROR = new MBRWalletError("WALLET/PASSWORD_REMINDER_EMPTY");
    public static final MBRWalletError PASSWORD_REMINDER_LONG_ERROR = new MBRWalletError("WALLET/PASSWORD_REMINDER_TOO_LONG");
    public static final MBRWalletError PASSWORD_REMINDER_EQUAL_PWD_ERROR = new MBRWalletError("WALLET/PASSWORD_REMINDER_EQUAL_PW");
    public static final MBRWalletError PASSWORD_MODIFY_OLD_PWD_ERROR = new MBRWalletError("WALLET/PASSWORD_MODIFY_OLD_PWD_ERROR");
    /**
     * This code has no WALLET/ prefix and spells NEW_PWD and OLD_PWD apart, so it does not equal
     * the field name.
     */
    public static final MBRWalletError PASSWORD_MODIFY_NEWPWD_SAME_TO_OLDPWD_ERROR = new MBRWalletError("PASSWORD_MODIFY_NEW_PWD_SAME_TO_OLD_PWD");
    public static final MBRWalletError FINGER_UNAVAILABLE_ERROR = new MBRWalletError("WALLET/FINGER_UNAVAILABLE");

    public static final MBRWalletError FINGERPRINT_ERROR = new MBRWalletError("WALLET/FINGERPRINT_ERROR");

    /**
     * The code ends in _CODE, and the field name does not.
     */
    public static final MBRWalletError COIN_UPDATE_ERROR = new MBRWalletError("WALLET/COIN_UPDATE_ERROR_CODE");

    public static final MBRWalletError ACCOUNT_NAME_EMPTY_ERROR = new MBRWalletError("WALLET/ACCOUNT_NAME_EMPTY_ERROR");
    public static final MBRWalletError ACCOUNT_NAME_LONG_ERROR = new MBRWalletError("WALLET/ACCOUNT_NAME_LONG_ERROR");
    public static final MBRWalletError ACCOUNT_NAME_DUPLICATE_ERROR = new MBRWalletError("WALLET/ACCOUNT_NAME_DUPLICATE_ERROR");
    public static final MBRWalletError ACCOUNT_FULL_ERROR = new MBRWalletError("WALLET/ACCOUNT_FULL_ERROR");
    public static final MBRWalletError ACCOUNT_DUPLICATE_ERROR = new MBRWalletError("WALLET/ACCOUNT_DUPLICATE_ERROR");
    public static final MBRWalletError ACCOUNT_CHAIN_TYPE_ERROR = new MBRWalletError("WALLET/ACCOUNT_CHAIN_TYPE_ERROR");
    /**
     * The code ends in ACCOUNT_CREATE_FAIL, without the _ERROR suffix of the field name.
     */
    public static final MBRWalletError ACCOUNT_CREATE_FAIL_ERROR = new MBRWalletError("WALLET/ACCOUNT_CREATE_FAIL");
    public static final MBRWalletError ACCOUNT_NOT_EXIST_ERROR = new MBRWalletError("WALLET/ACCOUNT_NOT_EXIST_ERROR");
    public static final MBRWalletError ACCOUNT_RENAME_ERROR = new MBRWalletError("WALLET/ACCOUNT_RENAME_ERROR");
    public static final MBRWalletError ACCOUNT_DELETE_ERROR = new MBRWalletError("WALLET/ACCOUNT_DELETE_ERROR");
    public static final MBRWalletError ACCOUNT_BACKUP_ERROR = new MBRWalletError("WALLET/ACCOUNT_BACKUP_ERROR");
    public static final MBRWalletError ACCOUNT_EXPORT_KEYSTORE_ERROR = new MBRWalletError("WALLET/ACCOUNT_EXPORT_KEYSTORE_ERROR");
    /**
     * The code ends in SET_DEFAULT_FAIL, not in ERROR as the field name does.
     */
    public static final MBRWalletError ACCOUNT_SET_DEFAULT_ERROR = new MBRWalletError("WALLET/ACCOUNT_SET_DEFAULT_FAIL");
    public static final MBRWalletError ACCOUNT_COINS_UPDATE_ERROR = new MBRWalletError("WALLET/ACCOUNT_COINS_UPDATE_ERROR");

    public static final MBRWalletError MNEMONIC_EMPTY_ERROR = new MBRWalletError("WALLET/MNEMONIC_EMPTY_ERROR");
    public static final MBRWalletError MNEMONIC_ERROR = new MBRWalletError("WALLET/MNEMONIC_ERROR");
    public static final MBRWalletError KEYSTORE_EMPTY_ERROR = new MBRWalletError("WALLET/KEYSTORE_EMPTY");
    public static final MBRWalletError KEYSTORE_ERROR = new MBRWalletError("WALLET/KEYSTORE_ERROR");

    public static final MBRWalletError PAY_FINGER_EMPTY_ERROR = new MBRWalletError("WALLET/PAY_FINGER_EMPTY");
    public static final MBRWalletError PAY_FINGER_CHANGED_ERROR = new MBRWalletError("WALLET/PAY_FINGER_CHANGED");
    public static final MBRWalletError PAY_FEE_INPUT_RANGE_ERROR = new MBRWalletError("WALLET/PAY_FEE_INPUT_RANGE_ERROR");
    public static final MBRWalletError PAY_FEE_NOT_ENOUGH_ERROR = new MBRWalletError("WALLET/PAY_FEE_NOT_ENOUGH_ERROR");
    public static final MBRWalletError PAY_BALANCE_NOT_ENOUGH_ERROR = new MBRWalletError("WALLET/PAY_BALANCE_NOT_ENOUGH_ERROR");

    /**
     * Neither transfer code has the WALLET/ prefix.
     */
    public static final MBRWalletError TRANSFER_TO_EQUAL_FROM_ERROR = new MBRWalletError("TRANSFER_TO_EQUAL_FROM_ERROR");

    public static final MBRWalletError TRANSFER_ERROR = new MBRWalletError("TRANSFER_ERROR");
    /**
     * Here the field's leading WALLET_ becomes the WALLET/ prefix of the code, so field and code
     * differ only in that separator.
     */
    public static final MBRWalletError WALLET_ADDRESS_INVALID_ERROR = new MBRWalletError("WALLET/ADDRESS_INVALID_ERROR");

    public static final MBRWalletError WALLET_ADDRESS_TO_INVALID_ERROR = new MBRWalletError("WALLET/ADDRESS_TO_INVALID_ERROR");

    public static final MBRWalletError WALLET_ADDRESS_FROM_INVALID_ERROR = new MBRWalletError("WALLET/ADDRESS_FROM_INVALID_ERROR");

    /**
     * A code-only constructor, used by every constant here that has no message.
     */
    public MBRWalletError(String code) {
        super(code);
    }

    public MBRWalletError(String code, String msg) {
        super(code, msg);
    }

    /**
     * The webTip flag goes straight through to MBRError; no constant in this class uses this form.
     */
    public MBRWalletError(String code, String msg, boolean webTip) {
        super(code, msg, webTip);
    }

}
