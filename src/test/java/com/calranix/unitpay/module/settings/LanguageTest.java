/*
 * Starts the app without an update offer and checks the settings screen in English. It then picks
 * the 简体中文 row on the language screen, saves, and follows the restart intent through the splash to
 * a new main and settings screen whose policy row reads in Chinese. Each step builds the activity
 * the previous screen started, and StartedApp.start asserts the intent names it.
 */
package com.calranix.unitpay.module.settings;

import static com.calranix.unitpay.module.settings.StartedApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.jalsavex.smart.basic.widget.SmartSettingView;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing another language on the language screen restarts the app in it, from the launcher
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Passing false keeps the server from offering an update, so no dialog stands between the
     * splash and the main screen.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartedApp.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        StartedApp.stopServer();
    }

    @Test
    public void choosingChineseRestartsTheAppWithChineseTexts() throws Exception {
        SettingActivity settings = openSettings(startMain());
        assertEquals("Privacy policy", title(settings.findViewById(R.id.policyItem)));

        // the row is hidden on this screen, its listener still opens the language screen
        settings.findViewById(R.id.languagesItem).performClick();
        LanguageActivity languages = start(shadowOf(settings).getNextStartedActivity(), LanguageActivity.class);
        ListView list = languages.findViewById(R.id.langList);
        // Robolectric lays out no list rows by itself; populateItems makes the adapter's rows
        // children of the ListView so they can be searched and clicked.
        shadowOf(list).populateItems();
        // Every row is checked. If none matches, nothing is clicked and the Chinese title check at
        // the end fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("简体中文".equals(((TextView) row.findViewById(R.id.lang)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(languages).clickMenuItem(R.id.btn_save);
        assertTrue(languages.isFinishing());

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the old screens do not stay
        // beneath the restarted app.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SplashActivity splash = start(restart, SplashActivity.class);
        SettingActivity again = openSettings(start(waitFor(() -> shadowOf(splash).getNextStartedActivity()),
                MainActivity.class));
        assertEquals("隐私政策", title(again.findViewById(R.id.policyItem)));
    }

    /**
     * Throws ClassCastException when the view is not a SmartSettingView.
     */
    private static String title(View item) {
        return ((SmartSettingView) item).getTitleTv().getText().toString();
    }
}
