/*
 * Static builders that turn causes, codes, messages and wallet error constants into
 * MBRWalletException. The generic error overloads pick a constructor from the type of the
 * argument. The named builders further down each wrap exactly one fixed MBRWalletError constant.
 * Each call makes a new exception object, while the constant it wraps is shared.
 */
package com.calranix.wallet.core.error;

import com.calranix.network.frame.exception.IMBRError;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRError;

public final class MBRWalletExceptionFactory {

    /**
     * Wraps any cause. An argument whose static type is MBRDaoException goes to the next overload
     * instead, because that overload is the more specific match.
     */
    public static MBRWalletException error(Throwable e) {
        return new MBRWalletException(e);
    }

    /**
     * Builds a new MBRWalletException from e, so callers that catch MBRWalletException also get
     * errors raised lower down as MBRDaoException.
     */
    public static MBRWalletException error(MBRDaoException e) {
        return new MBRWalletException(e);
    }

    public static MBRWalletException error(IMBRError e) {
        return new MBRWalletException(e);
    }

    /**
     * A single String argument lands here, not in error(String, String): the code is null and msg
     * becomes the message. A bare null argument does not compile, since several one-argument
     * overloads accept it.
     */
    public static MBRWalletException error(String msg) {
        return new MBRWalletException(null, msg);
    }

    public static MBRWalletException error(String error, String msg) {
        return new MBRWalletException(error, msg);
    }

    /**
     * Only the constant's code is kept, and its own message is replaced. Example:
     * error(MBRWalletError.PASSWORD_ERROR, "retry") yields code WALLET/PASSWORD_ERROR with message
     * retry, not "password error". A null error throws NullPointerException at getCode().
     */
    public static MBRWalletException error(MBRWalletError error, String msg) {
        return new MBRWalletException(error.getCode(), msg);
    }

    public static MBRWalletException paramError(String message) {
        // Uses the shared PARAM_ERROR code from MBRError rather than a wallet code, together with
        // the caller's message.
        return new MBRWalletException(MBRError.PARAM_ERROR.getCode(), message);
    }

    //==================wallet error===========================//
    public static MBRWalletException configError() {
        // From here on, each builder takes no arguments and wraps one fixed constant, so the code
        // and any message come from MBRWalletError.
        return new MBRWalletException(MBRWalletError.CONFIG_ERROR);
    }

    public static MBRWalletException noWalletError() {
        return new MBRWalletException(MBRWalletError.NO_WALLET_ERROR);
    }

    public static MBRWalletException walletModeUnSupported() {
        return new MBRWalletException(MBRWalletError.WALLET_MODE_NOT_SUPPORTED);
    }

    public static MBRWalletException walletDeleteFail() {
        return new MBRWalletException(MBRWalletError.WALLET_DELETE_FAIL);
    }

    public static MBRWalletException noPasswordError() {
        // Gives code WALLET/NO_PASSWORD with the message "please set password", both taken from
        // the constant.
        return new MBRWalletException(MBRWalletError.PASSWORD_NO_ERROR);
    }

    public static MBRWalletException passwordEmptyError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_EMPTY_ERROR);
    }

    public static MBRWalletException passwordLongError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_LONG_ERROR);
    }

    public static MBRWalletException passwordShortError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_SHORT_ERROR);
    }

    public static MBRWalletException passwordFormatError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_FORMAT_ERROR);
    }

    public static MBRWalletException passwordError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_ERROR);
    }

    public static MBRWalletException passwordSetFail() {
        return new MBRWalletException(MBRWalletError.PASSWORD_SET_FAIL);
    }

    public static MBRWalletException passwordSetFailForAlreadySeted() {
        // Carries the constant's message, "please modify password", under code
        // WALLET/PASSWORD_SET_FAIL_FOR_ALREADY_SET.
        return new MBRWalletException(MBRWalletError.PASSWORD_SET_FAIL_FOR_ALREADY_SET);
    }

    public static MBRWalletException passwordModifyFail() {
        return new MBRWalletException(MBRWalletError.PASSWORD_MODIFY_FAIL);
    }

    public static MBRWalletException passwordModifyOldPwdError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_MODIFY_OLD_PWD_ERROR);
    }


    public static MBRWalletException passwordModifyNewPwdSameToOldPwd() {
        // Its code has no WALLET/ prefix: PASSWORD_MODIFY_NEW_PWD_SAME_TO_OLD_PWD.
        return new MBRWalletException(MBRWalletError.PASSWORD_MODIFY_NEWPWD_SAME_TO_OLDPWD_ERROR);
    }


    public static MBRWalletException pwdReminderEmpryError() {
        // The three reminder builders carry codes only, with no default message.
        return new MBRWalletException(MBRWalletError.PASSWORD_REMINDER_EMPTY_ERROR);
    }

    public static MBRWalletException pwdReminderLongError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_REMINDER_LONG_ERROR);
    }

    public static MBRWalletException pwdReminderSameToPwdError() {
        return new MBRWalletException(MBRWalletError.PASSWORD_REMINDER_EQUAL_PWD_ERROR);
    }

    public static MBRWalletException fingerUnavailableError() {
        // This code, WALLET/FINGER_UNAVAILABLE, is separate from the WALLET/FINGERPRINT_ERROR used
        // by the next builder, so choose by code and not by the similar names.
        return new MBRWalletException(MBRWalletError.FINGER_UNAVAILABLE_ERROR);
    }

    public static MBRWalletException fingerprintError() {
        return new MBRWalletException(MBRWalletError.FINGERPRINT_ERROR);
    }

    public static MBRWalletException coinUpdateError() {
        return new MBRWalletException(MBRWalletError.COIN_UPDATE_ERROR);
    }

    public static MBRWalletException accountNameEmptyError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_NAME_EMPTY_ERROR);
    }

    public static MBRWalletException accountNameLongError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_NAME_LONG_ERROR);
    }

    public static MBRWalletException accountNameDuplicateError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_NAME_DUPLICATE_ERROR);
    }

    public static MBRWalletException accountFullError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_FULL_ERROR);
    }

    public static MBRWalletException accountDuplicateError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_DUPLICATE_ERROR);
    }

    public static MBRWalletException accountChainTypeError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_CHAIN_TYPE_ERROR);
    }

    public static MBRWalletException accountCreateFail() {
        // Gives code WALLET/ACCOUNT_CREATE_FAIL, without an _ERROR suffix.
        return new MBRWalletException(MBRWalletError.ACCOUNT_CREATE_FAIL_ERROR);
    }

    public static MBRWalletException accountNotExist() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_NOT_EXIST_ERROR);
    }

    public static MBRWalletException accountKeystoreExportError() {
        // The builder name orders its words differently from the constant, but the code is
        // WALLET/ACCOUNT_EXPORT_KEYSTORE_ERROR.
        return new MBRWalletException(MBRWalletError.ACCOUNT_EXPORT_KEYSTORE_ERROR);
    }

    public static MBRWalletException accountRenameError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_RENAME_ERROR);
    }

    public static MBRWalletException accountDeleteError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_DELETE_ERROR);
    }

    public static MBRWalletException accountBackupError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_BACKUP_ERROR);
    }

    public static MBRWalletException accountSetDefaultError() {
        // Gives code WALLET/ACCOUNT_SET_DEFAULT_FAIL.
        return new MBRWalletException(MBRWalletError.ACCOUNT_SET_DEFAULT_ERROR);
    }

    public static MBRWalletException accountCoinsUpdateError() {
        return new MBRWalletException(MBRWalletError.ACCOUNT_COINS_UPDATE_ERROR);
    }


    public static MBRWalletException mnemonicEmptyError() {
        // Empty input and malformed input get separate codes, for mnemonics and for keystores
        // alike.
        return new MBRWalletException(MBRWalletError.MNEMONIC_EMPTY_ERROR);
    }

    public static MBRWalletException mnemonicError() {
        return new MBRWalletException(MBRWalletError.MNEMONIC_ERROR);
    }

    public static MBRWalletException keystoreEmptyError() {
        return new MBRWalletException(MBRWalletError.KEYSTORE_EMPTY_ERROR);
    }

    public static MBRWalletException keystoreError() {
        return new MBRWalletException(MBRWalletError.KEYSTORE_ERROR);
    }


    public static MBRWalletException payWithFingerEmptyError() {
        // Payment builders from here on carry codes only, with no default message.
        return new MBRWalletException(MBRWalletError.PAY_FINGER_EMPTY_ERROR);
    }

    public static MBRWalletException payWithFingerChangedError() {
        return new MBRWalletException(MBRWalletError.PAY_FINGER_CHANGED_ERROR);
    }

    public static MBRWalletException feeInputRangeError() {
        return new MBRWalletException(MBRWalletError.PAY_FEE_INPUT_RANGE_ERROR);
    }

    public static MBRWalletException feeNotEnoughError() {
        return new MBRWalletException(MBRWalletError.PAY_FEE_NOT_ENOUGH_ERROR);
    }

    public static MBRWalletException balanceNotEnoughError() {
        return new MBRWalletException(MBRWalletError.PAY_BALANCE_NOT_ENOUGH_ERROR);
    }

    public static MBRWalletException transferErrorByToEqualFrom() {
        // Wraps TRANSFER_TO_EQUAL_FROM_ERROR, whose code has no WALLET/ prefix.
        return new MBRWalletException(MBRWalletError.TRANSFER_TO_EQUAL_FROM_ERROR);
    }

}
