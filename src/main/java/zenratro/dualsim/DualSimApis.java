/*
 * Abstract base for a dual-SIM backend. Subclasses map slot ids and implement queries for IMSI,
 * SIM state, network, cell and serial data, SMS sending and SMS slot matching, plus one test
 * method per group. testApis runs those tests in a fixed order, skips each group whose
 * DualSIMUtils.ENABLE_API_* flag is off, and stops at the first failure. DualSIMUtils forwards its
 * calls to one instance of this class and runs advanceCheck against such an instance. The slot and
 * SIM-state constants repeat those of DualSIMUtils with equal values.
 */
package zenratro.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.CellLocation;

import java.util.HashMap;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 继承这个类需要覆写以下方法 getIMSI() isSIMCardReady() sendDataSMS() sendSMS() testGetIMSI()
 * testIsSIMCardReady() testSendDataSMS() testSendSMS()
 */
public abstract class DualSimApis {

    // ---------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------
    // abstract方法
    protected abstract int convertSlotId(int slotId);

    /**
     * Callers pass SLOT_1 or SLOT_2, but DualSIMUtils.advanceCheck also probes index 2 in a debug
     * log, so implementations see out-of-range ids.
     */
    public abstract String getIMSI(Context context, int slotId);

    public abstract int getSimState(Context context, int slotId);

    /**
     * Boxed on purpose: advanceCheck treats null as "cannot answer", which differs from false
     * meaning "not ready".
     */
    public abstract Boolean isSIMCardReady(Context context, int slotId);

    /**
     * Queries for the operator, MCC/MNC and cell data, per slot; DualSIMUtils returns null or -1
     * for these when no backend is set.
     */
    public abstract String getNetworkOperator(Context context, int slotId);

    public abstract int getMcc(Context context, int slotId);

    public abstract int getMnc(Context context, int slotId);

    public abstract CellLocation getCellLocation(Context context, int slotId);

    public abstract int getLac(Context context, int slotId);

    public abstract int getCid(Context context, int slotId);

    public abstract String getSimSerialNumber(Context context, int slotId);

    /**
     * Unlike the queries, the send methods take no Context. The slot id comes straight from
     * DualSIMUtils.sendSMS unchanged.
     */
    public abstract boolean sendSMS(int slot, String scAddress,
            String sentAddress, String mess, PendingIntent sentPI,
            PendingIntent deliveryPI);

    /**
     * Data-SMS variant that carries a port number and a raw byte payload in place of text.
     */
    public abstract boolean sendDataSMS(int slot, String scAddress,
            String sentAddress, short port, byte[] mess, PendingIntent sentPI,
            PendingIntent deliveryPI);

    /**
     * The Boolean results are unboxed by the DualSIMUtils forwarders.
     */
    public abstract Boolean isSmsToSlot(Intent intent, int slotId);

    public abstract Boolean isSmsToSlot(Context context, Cursor cursor, int slotId);

    public abstract Boolean isSmsToSlot(Context context, HashMap<String, String> headInfo, int slotId);

    /**
     * Unboxed to int by DualSIMUtils.getMobileActivedSlot.
     */
    public abstract Integer getMobileActivedSlot(Context context);

    /** 测试 */
    public abstract boolean testGetIMSI(Context context);

    /**
     * Each test returns false when its API group does not work on the device. testApis pairs the
     * ten tests one-to-one with the ten ENABLE_API_* flags.
     */
    public abstract boolean testIsSIMCardReady(Context context);

    public abstract boolean testSendSMS(Context context);

    public abstract boolean testSendDataSMS(Context context);

    public abstract boolean testIsSmsToSlotIntent(Context context);

    public abstract boolean testIsSmsToSlotCursor(Context context);

    public abstract boolean testGetMobileActivedSlot(Context context);

    public abstract boolean testGetNetworkOperator(Context context);

    public abstract boolean testGetCellLocation(Context context);

    public abstract boolean testGetSimSerialNumber(Context context);

    // ---------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------
    // 子类不用管
    // 一些API调用辅助方法
    public static String methodLog(String className, String methodName, Class<?>[] types) {
        try {
            StringBuilder result = new StringBuilder();
            if (types != null) {
                for (Class<?> type : types) {
                    result.append(type.getName()).append(",");
                }
            }
            // With null or empty types the builder is empty, so deleteCharAt(-1) throws, and the
            // catch makes the method return "".
            result.deleteCharAt(result.length() - 1);

            return className + "." + methodName + "(" + result + ")";
        } catch (Exception e) {}
        return "";
    }

    /**
     * 返回false表示接口失败，不能用
     * */
    public final boolean testApis(Context context) {

        // testApis is final, so subclasses supply only the individual tests and cannot change this
        // sequence.
        if (LibDebug.isLogOn) {
            LogUtils.logv("DualSimApis", getClass().getName(), "检测双卡api");
        }

        // The do/while(false) lets each failed test break straight to the single return, so tests
        // after the first failure never run. The order is SIM state, IMSI, SMS, data SMS, intent
        // slot match, cursor slot match, mobile slot, operator, cell location, serial number. With
        // every flag off, nothing runs and the result is true.
        boolean success = true;
        do {
            if (DualSIMUtils.ENABLE_API_SIM_STATE) {
                if (!testIsSIMCardReady(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testIsSIMCardReady failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_IMSI) {
                if (!testGetIMSI(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testGetIMSI failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_SEND_SMS) {
                if (!testSendSMS(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testSendSMS failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_SEND_DATA_SMS) {
                if (!testSendDataSMS(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testSendDataSMS failed");
                    }
                    break;
                }
            }

            if (DualSIMUtils.ENABLE_API_SMS_SLOT_INTENT) {
                if (!testIsSmsToSlotIntent(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testIsSmsNotToSlot failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_SMS_SLOT_CURSOR) {
                if (!testIsSmsToSlotCursor(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testIsSmsToSlot failed");
                    }
                    break;
                }
            }
            // ENABLE_API_MOBILE_SLOT is false by default, so this test is skipped unless it is
            // enabled in DualSIMUtils.
            if (DualSIMUtils.ENABLE_API_MOBILE_SLOT) {
                if (!testGetMobileActivedSlot(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testIsSmsToSlot failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_NETWORK_OPERATOR) {
                if (!testGetNetworkOperator(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testGetNetworkOperator failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_CELL_LOCATION) {
                if (!testGetCellLocation(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testGetCellLocation failed");
                    }
                    break;
                }
            }
            if (DualSIMUtils.ENABLE_API_SIM_SERIAL_NUMBER) {
                if (!testGetSimSerialNumber(context)) {
                    success = false;
                    if (LibDebug.isLogOn) {
                        LogUtils.logv("DualSimApis", getClass().getName(),
                                "testGetSimSerialNumber failed");
                    }
                    break;
                }
            }
        } while (false);

        // Stays true only when no enabled test failed.
        return success;
    }

    // --------------------------------------------------------------------------------------------
    //getSimState的返回值
    /** Constant for the SIM state */
    public static final int SIM_STATE_NO_API = -1;
    /** Constant for the SIM state */
    public static final int SIM_STATE_UNKNOWN = 0;
    /** Constant for the SIM state */
    public static final int SIM_STATE_ABSENT = 1;
    /** Constant for the SIM state */
    public static final int SIM_STATE_PIN_REQUIRED = 2;
    /** Constant for the SIM state */
    public static final int SIM_STATE_PUK_REQUIRED = 3;
    /** Constant for the SIM state */
    public static final int SIM_STATE_NETWORK_LOCKED = 4;
    /** Constant for the SIM state */
    public static final int SIM_STATE_READY = 5;
    /** Constant for the SIM state */
    public static final int SIM_STATE_CARD_IO_ERROR = 6;

    // Value of Dual SIM card slot
    public static final int SLOT_1 = 0;
    /**
     * These slot values equal SLOT_1, SLOT_2 and SLOT_NULL in DualSIMUtils, so ids pass between
     * the two classes unchanged.
     */
    public static final int SLOT_2 = 1;
    public static final int SLOT_NULL = -1;
}
