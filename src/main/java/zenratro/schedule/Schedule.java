/*
 * Runs a listener callback on a repeating or one-shot timetable, using an in-process Handler
 * message loop for short periods and AlarmManager alarms for long ones. Callers configure an
 * instance with setters, call setPeriod to fix start and period and pick the path, then call
 * start, which registers the instance in a static id-keyed registry and arms either the Handler
 * message chain or a PendingIntent alarm. Handler ticks re-post themselves and call onSchedule.
 * Alarm deliveries go to the service or receiver the intent names, carrying the schedule as JSON
 * plus the caller's bundle. stop tears down both paths, and getSchedule(context, id) stops any
 * earlier instance with the same id before handing out a fresh one.
 */
package zenratro.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.Object2Json;

/**
 * Runs a callback periodically, through a Handler for short periods and through
 * AlarmManager otherwise.
 * With a start offset out of range (e.g. Schedule.NO_OFFSET), the current time unit is used,
 * so the first onSchedule occurs one period later; setScheduleRightNow(true) also
 * calls onSchedule at once.
 */
public class Schedule {

    /**
     * Extra keys for the intent fired by an alarm: KEY_ALARM holds the toJson string of the
     * schedule and KEY_BUNDLE holds the caller's bundle, when one is set.
     */
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_BUNDLE = "bundle";

    /**
     * Registry of started schedules keyed by id. start adds to it; the static stop and
     * getSchedule(context, id) remove from it. Every access synchronizes on the array itself.
     */
    private static final SparseArray<Schedule> schedules = new SparseArray<>();

    /**
     * period value for a one-shot alarm
     */
    public static final int RUN_ONCE = -1;
    /**
     * Larger than every range bound the start logic checks (59, 999, 24, 31), so each aligned
     * branch falls back to the current second, millisecond, hour, minute or day, and the first
     * tick lands one full period out.
     */
    public static final int NO_OFFSET = Integer.MAX_VALUE;

    /**
     * unique Id
     */
    private int scheduleId;
    /**
     * Its meaning depends on the period. For aligned periods it is the second of the minute,
     * millisecond of the second, hour of the day, minute of the hour or day of the month. For
     * other short periods it is a delay in ms, and for other long periods or raw alarms it is an
     * absolute wall-clock time in ms. startLong may overwrite it with the resolved value.
     */
    private long start;
    /**
     * Milliseconds between ticks, RUN_ONCE for a single firing, or the monthly marker value
     * checked in startLong and onSchedule.
     */
    private long period;
    /**
     * Only read when the Handler is first created; a later change has no effect until stopShort
     * clears the handler.
     */
    private boolean shortPeriodHandlerUiThread;
    /**
     * When true and the aligned target for the current unit has already passed, onSchedule is also
     * called synchronously during start, in addition to arming the first tick.
     */
    private boolean scheduleRightNow;
    /**
     * Created lazily by startShort and nulled by stopShort. All ticks use message what 1, with the
     * period boxed in obj.
     */
    private Handler shortPeriodHandler;
    /**
     * Attached as message data to every Handler tick and as the KEY_BUNDLE extra on alarms; the
     * same reference goes to every tick.
     */
    private Bundle bundle;

    private OnScheduleListener listener;

    /**
     * When true, start and period skip all alignment. On the Handler path, start is the first
     * delay in ms, and a negative start means wait one period. On the alarm path, start is an
     * absolute time.
     */
    private boolean rawStart;

    /**
     * Selects PendingIntent.getBroadcast over getService when building or looking up the alarm
     * intent.
     */
    private boolean broadcastMode;
    /**
     * Used only when no explicit intent is set; a null or empty value falls back to a fixed
     * default action.
     */
    private String action;
    /**
     * When set, this exact Intent object gets the schedule extras put on it each time an alarm
     * PendingIntent is built, so the caller's object is modified.
     */
    private Intent intent;

    /**
     * A new instance is not registered; it joins the registry only when start is called.
     */
    public Schedule(int id) {
        scheduleId = id;
    }

    /**
     * True runs Handler ticks on the main looper. It must be set before the first short-path
     * start, because the handler is built once.
     */
    public void setUseUiHandler(boolean uiThread) {
        shortPeriodHandlerUiThread = uiThread;
    }

    /**
     * Looks the instance up without removing it; returns null for an id never started or already
     * removed.
     */
    public static Schedule getSchedule(int id) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "getSchedule(id)", "id = "
                    + id);
        }
        synchronized (schedules) {
            return schedules.get(id);
        }
    }

    /**
     * Replaces any registered schedule with this id: the old one is removed and stopped on both
     * paths, and a fresh unregistered instance is returned, so all its settings must be set again
     * before start.
     */
    public static Schedule getSchedule(Context context, int id) {
        Schedule schedule = removeSchedule(id);
        if (schedule != null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "getSchedule(context, id)", "got " +
                        "schedule "
                        + id + " " + schedule + " from history, stop...");
            }
            schedule.stop(context);
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "getSchedule(context, id)", "no such" +
                        " id " + id + " in history");
            }
        }
        return new Schedule(id);
    }

    /**
     * Overwrites any earlier entry with the same id without stopping it.
     */
    private static void saveSchedule(Schedule schedule) {
        synchronized (schedules) {
            schedules.put(schedule.scheduleId, schedule);
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "saveSchedule(schedule)",
                    "schedule id = " + schedule.scheduleId);
        }
    }

    /**
     * Returns the removed instance, or null if none was registered.
     */
    private static Schedule removeSchedule(int id) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "removeSchedule(id)", "try to remove " +
                    "schedule id = " + id);
        }
        synchronized (schedules) {
            Schedule schedule = schedules.get(id);
            schedules.remove(id);
            return schedule;
        }
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getId() {
        return scheduleId;
    }

    public boolean isRawStart() {
        return rawStart;
    }

    public void setRawStart(boolean rawStart) {
        this.rawStart = rawStart;
    }

    public void setBroadcastMode(boolean toBroadcast) {
        this.broadcastMode = toBroadcast;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOnScheduleListener(OnScheduleListener
                                              listener) {
        this.listener = listener;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Must run before start: it records both values and decides between the Handler and alarm
     * paths. Negative values are only logged, not rejected.
     */
    public void setPeriod(long start, long period) {
        if (LibDebug.isLogOn) {
            if (start < 0) {
                LogUtils.loge("Schedule", "start = "
                        + start + " < 0");
            }
            if (period == Schedule.RUN_ONCE) {
                LogUtils.loge("Schedule", "period = RUN_ONCE");
            } else if (period < 0) {
                LogUtils.loge("Schedule", "period = "
                        + period + " < 0");
            }
        }
        this.start = start;
        this.period = period;
        // Example: period 300000 (5 minutes) is short and uses the Handler; period 3600000 is long
        // and uses AlarmManager.
        shortPeriod = isShortPeriod(period, start);
    }

    private boolean shortPeriod;

    /**
     * A one-shot has no period to judge, so start decides. start 10000 goes through the Handler,
     * while an absolute time in ms is far above the threshold and goes through AlarmManager.
     */
    private boolean isShortPeriod(long period, long start) {
        if (period == RUN_ONCE) {
            return Schedule.isShort(start);
        } else {
            return Schedule.isShort(period);
        }
    }

    public void setScheduleRightNow(boolean scheduleRightNow) {
        this.scheduleRightNow = scheduleRightNow;
    }

    /**
     * Registers this instance first, then arms exactly one path. The other path is left as it is.
     */
    public void start(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "start(context)", this + "@" + scheduleId);
        }
        saveSchedule(this);
        if (shortPeriod) {
            startShort(context);
        } else {
            startLong(context);
        }
    }

    /**
     * Called on each tick, on the Handler's looper thread on the short path, or by whatever code
     * calls onSchedule on the alarm path. It is also called synchronously on the caller of start
     * when scheduleRightNow fires. extra is the schedule's bundle.
     */
    public interface OnScheduleListener {
        public void onSchedule(Context context, Bundle extra);
    }

    private void startShort(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "startShort(context)", this + "@" +
                    scheduleId);
        }
        long start = this.start;
        long period = this.period;
        // Restarting on an existing handler drops queued ticks first, so only one self-re-posting
        // chain runs.
        if (shortPeriodHandler != null) {
            shortPeriodHandler.removeMessages(1);
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "startShort(context)",
                        "mShortPeriodHandler removeMessages " +
                                "WHAT_ONSCHEDULE");
            }
        } else {
            // Ticks use the application context, so the handler holds no reference to the caller's
            // context.
            final Context finalContext = context.getApplicationContext();
            Looper looper;
            // False gives a dedicated HandlerThread named "Schedule" plus the id; true runs ticks
            // on the main looper.
            if (!shortPeriodHandlerUiThread) {
                HandlerThread hThread = new
                        HandlerThread("Schedule" + getId());
                hThread.start();
                looper = hThread.getLooper();
            } else {
                looper = Looper.getMainLooper();
            }
            shortPeriodHandler = new Handler(looper) {

                @Override
                public void handleMessage(Message msg) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log("Schedule",
                                "handleMessage(msg)",
                                "mShortPeriodHandler msg " +
                                        "arrived");
                    }
                    // the message carries its own period; re-post it before notifying
                    long period = msg.obj != null ? (Long) msg.obj : -1;
                    // RUN_ONCE is posted as obj -1, so it fires once and stops. Any non-negative
                    // period keeps the chain going, and each tick carries the same data.
                    if (period > -1) {
                        Message newMsg = obtainMessage(1,
                                period);
                        newMsg.setData(msg.getData());
                        sendMessageDelayed(newMsg, period);
                    }
                    onSchedule(finalContext, msg.getData());
                }

            };
        }
        // The wall clock is read once, and each branch below computes the first delay from it.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Message msg;
        long delayTime;
        int cmpSecond;
        if (rawStart) {
            // Example: start -1 with period 2000 gives a first delay of 2000 ms, while start 500
            // gives 500 ms; later ticks follow every period.
            delayTime = start < 0 ? period : start;
            msg = shortPeriodHandler.obtainMessage(1, period);
            msg.setData(bundle);
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "startShort(context)",
                        "will start at " + new SimpleDateFormat("yyyy-MM-dd " +
                                "HH:mm:ss:SSS", Locale.getDefault
                                ()).format(new
                                Date(System.currentTimeMillis() + delayTime)));
            }
            shortPeriodHandler
                    .sendMessageDelayed(msg, delayTime);
        } else if (60 * 1000 == period) {
            int second = cal.get(Calendar.SECOND);
            // An offset beyond 59 means no offset, so the current second is used and the first
            // tick lands a full minute out.
            cmpSecond = (int) (start > 59 ? second : start);
            if (second < cmpSecond) {
                msg = shortPeriodHandler.obtainMessage(1,
                        60 * 1000L);
                msg.setData(bundle);
                // Target still ahead in this minute: at second 20 with start 45, the delay is
                // 25000 ms.
                delayTime = (cmpSecond - second) * 1000;
                if (LibDebug.isLogOn) {
                    LogUtils.log("Schedule", "startShort(context)",
                            "will start at " + new SimpleDateFormat("yyyy-MM" +
                                    "-dd HH:mm:ss:SSS", Locale.getDefault()
                                    ).format(new Date(System.currentTimeMillis
                                    () + delayTime)));
                }
                shortPeriodHandler
                        .sendMessageDelayed(msg, delayTime);
            } else {
                msg = shortPeriodHandler.obtainMessage(1,
                        60 * 1000L);
                msg.setData(bundle);
                // Target already passed: at second 20 with start 10, the delay is (10 - 20) * 1000
                // + 60000 = 50000 ms, i.e. second 10 of the next minute. Only this late case
                // honours scheduleRightNow.
                delayTime = (cmpSecond - second) * 1000 + 60 * 1000;
                if (LibDebug.isLogOn) {
                    LogUtils.log("Schedule", "startShort(context)",
                            "will start at " + new SimpleDateFormat("yyyy-MM" +
                                    "-dd HH:mm:ss:SSS", Locale.getDefault()
                            ).format(new Date(System.currentTimeMillis() +
                                    delayTime)));
                }
                shortPeriodHandler.sendMessageDelayed(msg, delayTime);
                if (scheduleRightNow) {
                    onSchedule(context, bundle);
                }
            }
        } else if (1000 == period) {
            int ms = cal.get(Calendar.MILLISECOND);
            // Same scheme one level down, with millisecond offsets 0 to 999 within each second.
            int cmpMs = (int) (start > 999 ? ms : start);
            cal.set(Calendar.MILLISECOND, cmpMs);
            if (ms < cmpMs) {
                msg = shortPeriodHandler.obtainMessage(1,
                        1000L);
                msg.setData(bundle);
                delayTime = cmpMs - ms;
                if (LibDebug.isLogOn) {
                    LogUtils.log("Schedule", "startShort(context)",
                            "will start at " + new SimpleDateFormat("yyyy-MM" +
                                    "-dd HH:mm:ss:SSS", Locale.getDefault()
                            ).format(new Date(System.currentTimeMillis() +
                                    delayTime)));
                }
                shortPeriodHandler.sendMessageDelayed(msg, delayTime);
            } else {
                msg = shortPeriodHandler.obtainMessage(1,
                        1000L);
                msg.setData(bundle);
                // Example: at ms 700 with start 200, the delay is (200 - 700) + 1000 = 500 ms.
                delayTime = (cmpMs - ms) + 1000;
                if (LibDebug.isLogOn) {
                    LogUtils.log("Schedule", "startShort(context)",
                            "will start at " + new SimpleDateFormat("yyyy-MM" +
                                    "-dd HH:mm:ss:SSS", Locale.getDefault()
                            ).format(new Date(System.currentTimeMillis() +
                                    delayTime)));
                }
                shortPeriodHandler.sendMessageDelayed(msg, delayTime);
                if (scheduleRightNow) {
                    onSchedule(context, bundle);
                }
            }
        } else {
            // Other short periods and short one-shots take start directly as the first delay in
            // ms. For example, start 0 with period 5000 ticks at once and then every 5 s.
            msg = shortPeriodHandler.obtainMessage(1, period);
            msg.setData(bundle);
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "startShort(context)",
                        "will start at " + new SimpleDateFormat("yyyy-MM-dd " +
                                "HH:mm:ss:SSS", Locale.getDefault
                                ()).format(new
                                Date(System.currentTimeMillis() + start)));
            }
            shortPeriodHandler
                    .sendMessageDelayed(msg, start);
        }

    }

    private void startLong(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "startLong(context)");
        }
        // Cancels the existing alarm for this id and intent before arming, so a restart replaces
        // that alarm rather than adding a second one.
        stopLong(context);
        long realStart;
        long realPeriod;
        if (rawStart) {
            // Raw mode passes start to AlarmManager as an absolute RTC time in ms.
            realStart = start;
            realPeriod = period;
        } else {
            realPeriod = period;
            // monthly period: armed as a one-shot alarm and re-armed in onSchedule
            if (9223372036854775803L == realPeriod) {
                realStart = computeMonthlyStart(context, start, bundle, true);
                realPeriod = Schedule.RUN_ONCE;
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                if (24 * 60 * 60 * 1000L == realPeriod) {
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    // This assigns the field start, so toJson and later restarts see the resolved
                    // hour. Hours beyond 24 mean no offset, and 24 is treated as midnight (0).
                    start = start > 24 ? hour : start;
                    int cmpHour = (int) (start == 24 ? 0 : start);
                    cal.set(Calendar.HOUR_OF_DAY, cmpHour);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    if (hour < cmpHour) {
                        realStart = cal.getTimeInMillis();
                    } else {
                        // Example: at 14:30 with start 9, today's 09:00 has passed, so the first
                        // alarm is tomorrow at 09:00; with start 18, it is today at 18:00.
                        realStart = cal.getTimeInMillis() + realPeriod;
                        if (scheduleRightNow) {
                            onSchedule(context, bundle);
                        }
                    }
                    realPeriod = period;
                } else if (60 * 60 * 1000L == realPeriod) {
                    int minute = cal.get(Calendar.MINUTE);
                    // Example: at 10:30 with start 15, the alarm is set for 11:15; with start 45,
                    // it is set for 10:45.
                    start = start > 59 ? minute : start;
                    int cmpMinute = (int) start;
                    cal.set(Calendar.MINUTE, cmpMinute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    if (minute < cmpMinute) {
                        realStart = cal.getTimeInMillis();
                    } else {
                        realStart = cal.getTimeInMillis() + realPeriod;
                        if (scheduleRightNow) {
                            onSchedule(context, bundle);
                        }
                    }
                    realPeriod = period;
                } else if (60 * 1000L == realPeriod) {
                    int second = cal.get(Calendar.SECOND);
                    start = start > 59 ? second : start;
                    int cmpSecond = (int) start;
                    cal.set(Calendar.SECOND, cmpSecond);
                    cal.set(Calendar.MILLISECOND, 0);
                    if (second < cmpSecond) {
                        realStart = cal.getTimeInMillis();
                    } else {
                        realStart = cal.getTimeInMillis() + realPeriod;
                        if (scheduleRightNow) {
                            onSchedule(context, bundle);
                        }
                    }
                    realPeriod = period;
                } else if (1000L == realPeriod) {
                    int ms = cal.get(Calendar.MILLISECOND);
                    start = start > 999 ? ms : start;
                    int cmpMs = (int) start;
                    cal.set(Calendar.MILLISECOND, cmpMs);
                    if (ms < cmpMs) {
                        realStart = cal.getTimeInMillis();
                    } else {
                        realStart = cal.getTimeInMillis() + realPeriod;
                        if (scheduleRightNow) {
                            onSchedule(context, bundle);
                        }
                    }
                    realPeriod = period;
                } else {
                    // Any other long period takes start as the absolute RTC time of the first
                    // alarm.
                    realStart = start;
                    realPeriod = period;
                }
            }
        }
        setAlarm(context, realStart, realPeriod);
    }

    /**
     * The request code is the schedule id, and FLAG_CANCEL_CURRENT discards any matching earlier
     * PendingIntent, so the alarm carries the current JSON and bundle. stopLong also uses it just
     * to get a matching PendingIntent to cancel.
     */
    private PendingIntent buildPendingIntent(Context context,
                                             int requestCode) {
        Intent tempIntent;
        if (this.intent != null) {
            tempIntent = this.intent;
            tempIntent.putExtra(Schedule.KEY_ALARM, toJson());
            if (bundle != null) {
                tempIntent.putExtra(Schedule.KEY_BUNDLE, bundle);
            }
        } else {
            tempIntent = createIntent();
        }
        if (broadcastMode) {
            return PendingIntent.getBroadcast(context, requestCode,
                    tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            return PendingIntent.getService(context, requestCode,
                    tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    /**
     * Returns the existing PendingIntent for this id and intent, or null when none exists, since
     * FLAG_NO_CREATE never creates one. Extras are not added here, which does not matter because
     * PendingIntent matching ignores extras.
     */
    public PendingIntent checkLongIntent(Context context,
                                         int requestCode) {
        Intent tempIntent;
        if (this.intent != null) {
            tempIntent = this.intent;
        } else {
            tempIntent = createIntent();
        }
        if (broadcastMode) {
            return PendingIntent.getBroadcast(context, requestCode,
                    tempIntent, PendingIntent.FLAG_NO_CREATE);
        } else {
            return PendingIntent.getService(context, requestCode,
                    tempIntent, PendingIntent.FLAG_NO_CREATE);
        }
    }

    /**
     * Builds the default alarm intent: the JSON and bundle extras plus an action, with no explicit
     * component.
     */
    private Intent createIntent() {
        final Intent tempIntent;
        tempIntent = new Intent();
        tempIntent.putExtra(Schedule.KEY_ALARM, toJson());
        if (bundle != null) {
            tempIntent.putExtra(Schedule.KEY_BUNDLE, bundle);
        }
        if (TextUtils.isEmpty(action)) {
            tempIntent.setAction("com.zenratro.basic");
        } else {
            tempIntent.setAction(action);
        }
        return tempIntent;
    }

    /**
     * Both branches use RTC_WAKEUP, so realStart is a wall-clock time and the device is woken to
     * deliver it. RUN_ONCE arms a single alarm; any other value arms a repeating one with interval
     * realPeriod.
     */
    private void setAlarm(Context context, long realStart, long realPeriod) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "setAlarm(context, realStart, " +
                    "realPeriod)",
                    this + "@" + scheduleId
                            + ", realStart = "
                            + realStart + ", realPeriod = "
                            + realPeriod);
        }
        if (realPeriod == Schedule.RUN_ONCE) {
            PendingIntent pendingIntent = buildPendingIntent(context,
                    scheduleId);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "setAlarm(context, realStart, " +
                        "realPeriod)",
                        "set at " + new SimpleDateFormat("yyyy-MM-dd " +
                                "HH:mm:ss:SSS", Locale.getDefault()
                        ).format(new Date(realStart)));
            }
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    realStart, pendingIntent);
        } else {
            PendingIntent pendingIntent = buildPendingIntent(context,
                    scheduleId);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "setAlarm(context, realStart, " +
                        "realPeriod)",
                        "setRepeating at " + new SimpleDateFormat
                                ("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault
                                        ()).format(new Date(realStart))
                                + ", realPeriod = " + realPeriod);
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    realStart, realPeriod, pendingIntent);
        }
    }

    /**
     * Entry point for every tick. The Handler calls it directly; on the alarm path, the listener
     * runs and the monthly alarm is re-armed only when something calls this on delivery.
     */
    public void onSchedule(Context context, Bundle extra) {
        if (LibDebug.isLogOn) {
            LogUtils.logi("Schedule", "onSchedule");
            LogUtils.logi("Schedule", "mScheduleRightNow = "
                    + scheduleRightNow);
        }
        if (listener != null) {
            listener.onSchedule(context, extra);
        }
        // monthly period: arm the next one-shot alarm
        if (9223372036854775803L == period) {
            // allowRightNow is false here; otherwise computeMonthlyStart would call onSchedule
            // again and recurse.
            long realStart = computeMonthlyStart(context, start, extra, false);
            setAlarm(context, realStart, Schedule.RUN_ONCE);
        }
    }

    /**
     * Unlike the instance stop, this also removes the schedule from the registry; a null schedule
     * is ignored.
     */
    public static void stop(Context context, Schedule schedule) {
        if (schedule != null) {
            schedule.stop(context);
            removeSchedule(schedule.getId());
        }
    }

    /**
     * Stops both paths regardless of which one start used; the instance stays registered.
     */
    public void stop(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "stop(context)", this + "@" + scheduleId);
        }
        stopShort(context);
        stopLong(context);
    }

    private void stopShort(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "stopShort(context)", this + "@" +
                    scheduleId);
        }
        if (shortPeriodHandler != null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("Schedule", "stopShort(context)",
                        "removeMessages WHAT_ONSCHEDULE");
            }
            shortPeriodHandler.removeMessages(1);
            // Nulling forces the next startShort to build a new handler, which picks up any change
            // to the UI-thread setting.
            shortPeriodHandler = null;
        }
    }

    private void stopLong(Context context) {
        if (LibDebug.isLogOn) {
            LogUtils.log("Schedule", "stopLong(context)", this + "@" + scheduleId);
        }
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches by request code and intent identity (action, component,
        // data) and ignores extras, so a freshly built PendingIntent cancels the armed one.
        alarmManager.cancel(buildPendingIntent(context, scheduleId));
    }

    /**
     * Returns midnight of the next target day of the month. A start of 1 to 31 picks the day, and
     * anything larger keeps today's day; a day past the month's end is clamped to its last day.
     */
    private long computeMonthlyStart(Context context, long start, Bundle extra,
                                     boolean allowRightNow) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int date = cal.get(Calendar.DATE);
        int cmpDate = (int) (start > 31 ? date : start);
        int thisMonthDate = Math.min(cmpDate, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Example: on April 10 with start 31, this month's clamped day is 30, so the result is
        // April 30 at 00:00. A today equal to the target counts as passed.
        if (date < thisMonthDate) {
            cal.set(Calendar.DATE, thisMonthDate);
        } else {
            int month = cal.get(Calendar.MONTH);
            if (month < Calendar.DECEMBER) {
                month++;
            } else {
                // December rolls over to January of the next year.
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                month = 0;
            }
            // The day is reset to 1 before the month moves, so a date like January 31 does not
            // roll past February. The day is then clamped to the new month's length; for example,
            // start 31 lands on February 28 or 29.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month);
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (cmpDate > maxDay) {
                cal.set(Calendar.DAY_OF_MONTH, maxDay);
            } else {
                cal.set(Calendar.DAY_OF_MONTH, cmpDate);
            }
            // Only the first arming from startLong may fire at once.
            if (scheduleRightNow && allowRightNow) {
                onSchedule(context, extra);
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Stores the id, start and period as strings, as they stand at the time of the call.
     */
    public String toJson() {
        HashMap<String, String> json = new HashMap<String, String>();
        json.put("mId", "" + scheduleId);
        json.put("mStart", "" + start);
        json.put("mPeriod", "" + period);
        return Object2Json.toJson(json);
    }

    /**
     * The threshold is 6 minutes (360000 ms): strictly below it uses the Handler path, and equal
     * or above it uses AlarmManager.
     */
    public static boolean isShort(long period) {
        if (period < 6 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

}
