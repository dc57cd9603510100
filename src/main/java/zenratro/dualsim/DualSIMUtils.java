/*
 * Static facade over one DualSimApis instance held in simApis. Each per-slot query, SMS send and
 * slot-matching call first checks that the instance is set and then forwards to it; otherwise it
 * returns a neutral value such as false, null or -1. init must run first: it stores the
 * application context and resets the class to single-SIM mode by clearing dualSimAvailable and
 * simApis. advanceCheck cross-checks a candidate DualSimApis against the standard TelephonyManager
 * to judge whether its answers fit a real dual-SIM phone. Public static flags choose which API
 * groups DualSimApis.testApis exercises, and LibDebug switches can force dual-SIM or ready-SIM
 * answers for testing.
 */
package zenratro.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 使用这个类之前必须调用init
 */
public class DualSIMUtils {
    /**
     * Application context stored by init; it stays null until init has run, and getAppContext
     * returns it as is.
     */
    private static Context appContext = null;

    /**
     * @param context
     *            Application Context
     **/
    public static void init(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.logi("DualSIMUtils","init");
        }
        // Keeps the application context rather than the passed one, so this static field never
        // holds a short-lived Activity.
        appContext = context.getApplicationContext();
        if (LibDebug.isLogOn) {
            LogUtils.logw("DualSIMUtils","检测双卡api失败，运行在单卡模式");
        }
        // Both fields are reset on every init call. Afterwards the forwarding methods return their
        // fallback values, and isDualSIMCard reports false unless the forced-test switch is on.
        dualSimAvailable = false;
        simApis = null;
    }

    /**
     * Returns true only when the candidate api answers for both slots the way a dual-SIM phone
     * would. Any exception, a null readiness answer or a missing TelephonyManager yields false. A
     * negative verdict from the three rules below also clears dualSimAvailable.
     */
    public static boolean advanceCheck(Context context, DualSimApis api) {
        if (context == null || api == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("DualSIMUtils","advanceCheck(context, api)","context == null || api == null");
            }
            return false;
        }
        String IMSI1 = null;
        String IMSI2 = null;
        String IMSI = null;
        boolean is_1 = false;
        boolean s0 = false;
        boolean s1 = false;
        boolean result = true;
        try {
            // Indices 0 and 1 are the two SIM slots; the index 2 call below only feeds a debug
            // log.
            IMSI1 = api.getIMSI(context, 0);
            IMSI2 = api.getIMSI(context, 1);
            if (LibDebug.isLogOn) {
                LogUtils.log("DualSIMUtils","advanceCheck(context, api)","IMSI2p = " + api.getIMSI(context, 2));
            }
            try {
                // The standard subscriber id is the reference value. A failure here is swallowed
                // and leaves IMSI null, so the first rule below cannot fire.
                IMSI = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getSubscriberId();

                // isImsi rejects null, blank text, the text "null" and a string of fifteen zeros,
                // so all of these count as no IMSI.
                if (!isImsi(IMSI))
                    IMSI = null;
            } catch (Exception e) {
            }

            // A null Boolean means the api cannot report readiness at all, so the check ends with
            // false before any cross-check runs.
            Boolean ss0 = api.isSIMCardReady(context, 0);
            if (ss0 == null) {
                return false;
            } else
                s0 = ss0;
            Boolean ss1 = api.isSIMCardReady(context, 1);
            if (ss1 == null) {
                return false;
            } else
                s1 = ss1;
            {
                if (LibDebug.isLogOn) {
                    LogUtils.log("DualSIMUtils","advanceCheck(context, api)","s_1 = "
                                    + api.isSIMCardReady(context, -1));
                    LogUtils.log("DualSIMUtils","advanceCheck(context, api)","s0 = "
                                + api.isSIMCardReady(context, 0));
                    LogUtils.log("DualSIMUtils","advanceCheck(context, api)","s1 = "
                                + api.isSIMCardReady(context, 1));
                    LogUtils.log("DualSIMUtils","advanceCheck(context, api)","s2 = "
                                + api.isSIMCardReady(context, 2));
                }
            }
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return false;

            // True when the standard API reports the default SIM as ready; only the third rule
            // uses it.
            boolean simState = tm.getSimState() == TelephonyManager.SIM_STATE_READY;

            // is_1 records whether the candidate api reports at least one slot as ready.
            if (s0 || s1)
                is_1 = true;
            // Rule 1: the standard API gives a valid IMSI but the candidate returns empty for both
            // slots, for example IMSI set while IMSI1 and IMSI2 are null, so the candidate is
            // judged not to work here.
            if (!TextUtils.isEmpty(IMSI) && TextUtils.isEmpty(IMSI1)
                    && TextUtils.isEmpty(IMSI2)) {
                if (LibDebug.isLogOn) {
                    LogUtils.logw("IMSI = " + IMSI + ", IMSI1 == null, IMSI2 == null");
                    LogUtils.logw("IMSI：标准api有效，存在双卡api，但无效，不是双卡手机");
                }
                result = false;
            }
            // Rule 2: both slots report the same non-empty IMSI, so both calls reach one card.
            // Each rule is guarded by result, so the first rule that fails decides and later rules
            // are skipped.
            if (result && !TextUtils.isEmpty(IMSI1) && IMSI1.equals(IMSI2)) {
                if (LibDebug.isLogOn) {
                    LogUtils.logw("IMSI1 == IMSI2 == " + IMSI2);
                    LogUtils.logw("IMSI：IMSI1 == IMSI2，不是双卡手机");
                }
                result = false;
            }
            // 标准api显示SIM卡就绪，但双卡api两个卡槽都未就绪
            if (result && simState && !is_1) {
                if (LibDebug.isLogOn) {
                    LogUtils.logw("simState：标准api有效，存在双卡api，但无效，不是双卡手机");
                }
                result = false;
            }
            // Only the negative outcome touches the shared flag; a true result is returned without
            // setting dualSimAvailable.
            if (!result) {
                if (LibDebug.isLogOn) {
                    LogUtils.logw("DualSIMUtils","检测双卡api失败，运行在单卡模式");
                }
                dualSimAvailable = false;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("DualSIMUtils","advanceChecker(context)","Exception: " + e);
            }
            return false;
        }
        return result;
    }

    /**
     * Compile-time switches for the DUAL_SIM_TYPE variants, all false here; because they are
     * static final, branches on them can be compiled out.
     */
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_COOLPAD_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_HUAWEI_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_HTC_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_QRD_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_SAMSUNG_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_SAMSUNG2_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_SAMSUNG3_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_SAMSUNG4_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_SPREADTRUM_1_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_ZTC_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_QUALCOMM_ZTC_1_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_MTK_ALI_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_MTK_6573_ENABLED = false;
    public static final boolean DUAL_SIM_TYPE_SPREADTRUM_2_ENABLED = false;

    /**
     * The active backend that every forwarding method delegates to; null means no dual-SIM api is
     * in use.
     */
    private static DualSimApis simApis = null;

    /**
     * Read by isDualSIMCard; cleared by init and by a negative advanceCheck.
     */
    private static boolean dualSimAvailable = false;

    // Value of Dual SIM card slot
    public static final int SLOT_1 = 0;
    public static final int SLOT_2 = 1;
    /**
     * getEnabledSlotID returns SLOT_NULL when neither slot is ready, and SlotName gives it the
     * single-card label.
     */
    public static final int SLOT_NULL = -1;

    // SIM States
    public static final int SIM_STATE_NO_API = -1;
    /**
     * Values 0 to 5 match the TelephonyManager SIM_STATE constants of the same names, and -1 is
     * what getSimState returns when no api is set.
     */
    public static final int SIM_STATE_UNKNOWN = 0;
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_PIN_REQUIRED = 2;
    public static final int SIM_STATE_PUK_REQUIRED = 3;
    public static final int SIM_STATE_NETWORK_LOCKED = 4;
    public static final int SIM_STATE_READY = 5;
    public static final int SIM_STATE_CARD_IO_ERROR = 6;

    /**
     * Information API is enable
     * */
    public static boolean ENABLE_API_CELL_LOCATION = true;
    /**
     * DualSimApis.testApis reads these flags to decide which test groups to run, so a flag must be
     * set before that call to take effect.
     */
    public static boolean ENABLE_API_NETWORK_OPERATOR = true;
    public static boolean ENABLE_API_SIM_SERIAL_NUMBER = true;
    public static boolean ENABLE_API_SMS_SLOT_INTENT = true;
    public static boolean ENABLE_API_SMS_SLOT_CURSOR = true;
    /**
     * This is the only group that is off by default, so testGetMobileActivedSlot is skipped unless
     * enable_api_mobile_slot(true) is called.
     */
    public static boolean ENABLE_API_MOBILE_SLOT = false;

    /**
     * enable or disable SMS API
     * */
    public static boolean ENABLE_API_SEND_SMS = true;
    public static boolean ENABLE_API_SEND_DATA_SMS = true;
    public static boolean ENABLE_API_SIM_STATE = true;
    public static boolean ENABLE_API_IMSI = true;

    public static void enable_api_sim_state(boolean b) {
        ENABLE_API_SIM_STATE = b;
    }

    public static void enable_api_imsi(boolean b) {
        ENABLE_API_IMSI = b;
    }

    public static void enable_api_send_sms(boolean b) {
        ENABLE_API_SEND_SMS = b;
    }

    public static void enable_api_sms_slot_cursor(boolean b) {
        ENABLE_API_SMS_SLOT_CURSOR = b;
    }

    public static void enable_api_sms_slot_intent(boolean b) {
        ENABLE_API_SMS_SLOT_INTENT = b;
    }

    public static final void enableMinusOne() {
    }

    public static void enable_api_mobile_slot(boolean b) {
        ENABLE_API_MOBILE_SLOT = b;
    }

    public static Context getAppContext() {
        return appContext;
    }

    // ====================================================================================================
    // 判断是否为imsi 辅助方法
    public static boolean isImsi(String imsi) {
        // isEmpty covers null, the text "null" in any letter case, and whitespace-only strings.
        boolean isEmpty = imsi == null || imsi.equalsIgnoreCase("null")
                || imsi.trim().length() == 0;
        // For example " " and "NULL" both give false, and any other non-blank text that is not
        // fifteen zeros gives true; no digit or length check is made.
        return isEmpty || "000000000000000".equals(imsi) ? false : true;
    }

    // ==================================================================
    // simApi 辅助判定方法
    public static boolean isDualSIMCard() {
        // The LibDebug switch overrides detection, so every caller behaves as on a dual-SIM phone.
        if (LibDebug.DualSimTest.test_force_dualsim) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("DualSIMUtils","基本模拟测试：强制打开双卡模式");
            }
            return true;
        }
        return dualSimAvailable;
    }

    public static boolean isSIMCardReady(Context context, int slotId) {
        // With the simulation switch on, every slot id reports ready, SLOT_NULL included.
        // isSIMBothEnabled is then true and getEnabledSlotID returns SLOT_1.
        if (LibDebug.DualSimTest.test_sim_for_thought) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("DualSIMUtils", SlotName(slotId) + "短信模拟测试：假想的SIM卡⊙﹏⊙b汗");
            }
            return true;
        }
        if (simApis == null)
            return false;
        return simApis.isSIMCardReady(context, slotId);
    }

    public static int getSimState(Context context, int slotId) {
        if (LibDebug.DualSimTest.test_sim_for_thought) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("DualSIMUtils", SlotName(slotId) + "短信模拟测试：假想的SIM卡⊙﹏⊙b汗");
            }
            // The simulated value is the platform READY constant, which equals SIM_STATE_READY (5)
            // here.
            return TelephonyManager.SIM_STATE_READY;
        }
        // -1 equals SIM_STATE_NO_API.
        if (simApis == null)
            return -1;

        return simApis.getSimState(context, slotId);
    }

    public static String getIMSI(Context context, int slotId) {
        if (simApis == null)
            return null;
        return simApis.getIMSI(context, slotId);
    }

    public static boolean sendSMS(int slot, String scAddress,
            String sentAddress, String mess, PendingIntent sentPI,
            PendingIntent deliveryPI) {
        if (simApis == null)
            return false;
        // The api's own result is passed through unchanged; false alone cannot tell a missing api
        // from a failed send.
        return simApis.sendSMS(slot, scAddress, sentAddress, mess, sentPI,
                deliveryPI);
    }

    public static boolean sendDataSMS(int slot, String scAddress,
            String sentAddress, short port, byte[] mess, PendingIntent sentPI,
            PendingIntent deliveryPI) {

        if (simApis == null)
            return false;
        return simApis.sendDataSMS(slot, scAddress, sentAddress, port, mess,
                sentPI, deliveryPI);
    }

    public static String getNetworkOperator(Context context, int slotId) {
        if (simApis == null) {
            return null;
        }
        return simApis.getNetworkOperator(context, slotId);
    }

    public static int getMcc(Context context, int slotId) {
        // -1 is the no-api value for getMcc, getMnc, getLac and getCid alike.
        if (simApis == null) {
            return -1;
        }
        return simApis.getMcc(context, slotId);
    }

    public static int getMnc(Context context, int slotId) {
        if (simApis == null) {
            return -1;
        }
        return simApis.getMnc(context, slotId);
    }

    public static CellLocation getCellLocation(Context context, int slotId) {
        if (simApis == null) {
            return null;
        }
        return simApis.getCellLocation(context, slotId);
    }

    public static int getLac(Context context, int slotId) {
        if (simApis == null) {
            return -1;
        }
        return simApis.getLac(context, slotId);
    }

    public static int getCid(Context context, int slotId) {
        if (simApis == null) {
            return -1;
        }
        return simApis.getCid(context, slotId);
    }

    public static String getSimSerialNumber(Context context, int slotId) {
        if (simApis == null) {
            return null;
        }
        return simApis.getSimSerialNumber(context, slotId);
    }

    // ----------------------------------------------------------------------------------------------------
    // 短信相关
    public static boolean isSmsToSlot(Intent intent, int slotId) {
        // The three overloads check whether an incoming SMS belongs to a slot, working from a
        // broadcast Intent, a Cursor row or header fields. The api's Boolean is unboxed on return.
        if (simApis == null) {
            return false;
        }
        return simApis.isSmsToSlot(intent, slotId);
    }

    public static boolean isSmsToSlot(Context context, Cursor cursor, int slotId) {
        if (simApis == null) {
            return false;
        }
        return simApis.isSmsToSlot(context, cursor, slotId);
    }
    public static boolean isSmsToSlot(Context context, HashMap<String, String> headInfo, int slotId) {
        if (simApis == null) {
            return false;
        }
        return simApis.isSmsToSlot(context, headInfo, slotId);
    }

    // ----------------------------------------------------------------------------------------------------
    // 数据连接所在的卡槽
    public static int getMobileActivedSlot(Context context) {
        // -1 is the same value as SLOT_NULL.
        if (simApis == null) {
            return -1;
        }
        return simApis.getMobileActivedSlot(context);
    }

    // ----------------------------------------------------------------------------------------------------
    // 辅助方法
    public static boolean isSIMBothEnabled(Context context) {
        // Both checks go through isSIMCardReady, so the test switch and the no-api fallback apply
        // here too; with no api the result is false.
        if (isSIMCardReady(context, SLOT_1)
                && isSIMCardReady(context, SLOT_2)) {
            return true;
        }
        return false;
    }

    public static boolean isSIMBothDisabled(Context context) {
        // With no api both slots read as not ready, so this returns true.
        if (!isSIMCardReady(context, SLOT_1)
                && !isSIMCardReady(context, SLOT_2)) {
            return true;
        }
        return false;
    }

    public static int getEnabledSlotID(Context context) {
        // SLOT_1 is checked first, so when both slots are ready the result is SLOT_1.
        if (isSIMCardReady(context, SLOT_1))
            return SLOT_1;
        if (isSIMCardReady(context, SLOT_2))
            return SLOT_2;
        return SLOT_NULL;
    }

    public static String SlotName(int slotId) {
        // Labels used in log messages: 0 and 1 give card 1 and card 2 of a dual SIM, and any other
        // id, including -1, gives single card.
        switch (slotId) {
        case SLOT_1:
            return "[双卡，卡1]";
        case SLOT_2:
            return "[双卡，卡2]";
        default:
            return "[单卡]";
        }
    }
}
