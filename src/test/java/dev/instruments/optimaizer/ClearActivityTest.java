/*
 * Runs ClearActivity's cleaning with Robolectric shadows in place of the device.
 * RecordingActivityManager notes each package passed to killBackgroundProcesses and kills nothing.
 * NoInstalledPackages, applied to one test only, makes the package list come back empty. clean()
 * starts the activity from an intent and keeps idling the main looper until the OK button shows,
 * which the tests treat as the end of cleaning. Both paths must finish with full progress: one
 * reached from the dashboard with three packages installed, one started directly with none.
 */
package dev.instruments.optimaizer;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClearActivityTest.RecordingActivityManager.class)
public class ClearActivityTest {

    /** Plays the device's ActivityManager and records every package it is asked to kill. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, so the tests can read what the shadow instance records. setUp empties it before
         * each test. The copy-on-write list accepts adds from another thread while the test reads
         * it.
         */
        static final List<String> killed = new CopyOnWriteArrayList<String>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** Plays a device whose package list comes back empty. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class NoInstalledPackages extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        public List<PackageInfo> getInstalledPackages(int flags) {
            return new ArrayList<PackageInfo>();
        }
    }

    @Before
    public void setUp() {
        RecordingActivityManager.killed.clear();
        // Gives the activity storage and memory figures to show: 1000 blocks with 250 free, and
        // 4096 MB of RAM with 1024 MB free.
        Device.storage(1000, 250);
        Device.memory(4096, 1024);
    }

    private static ClearActivity clean(Intent intent) throws Exception {
        ClearActivity clear = (ClearActivity) Device.start(intent);
        View ok = clear.findViewById(R.id.process_btnOk);
        // At most 1000 rounds of a real 10 ms sleep plus a looper idle, about 10 s in all. The
        // sleeps give work off the main thread time to post its results, and idle then runs them.
        // The method returns even if OK never shows, and the assertions then fail.
        for (int i = 0; i < 1000 && ok.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return clear;
    }

    @Test
    public void dashboardButtonCleansEveryOtherPackageAndOkClosesTheApp() throws Exception {
        Device.install("com.example.mail", "com.example.maps", "com.example.music");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.analize_svod)).getChildAt(2).performClick();

        ClearActivity clear = clean(shadowOf(main).getNextStartedActivity());

        // Sorted first, because the test does not fix the kill order. The app's own package is
        // also installed under Robolectric, but it must not appear in the list.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps", "com.example.music"),
                RecordingActivityManager.killed.stream().sorted().collect(Collectors.toList()));
        assertEquals(clear.getString(R.string.process_finish_title), ((TextView) clear.findViewById(R.id.process_title)).getText().toString());
        assertEquals(clear.getString(R.string.process_finish_clear), ((TextView) clear.findViewById(R.id.process_result)).getText().toString());
        assertEquals(100, ((ArcProgress) clear.findViewById(R.id.arc_process)).getProgress());
        assertEquals(View.GONE, clear.findViewById(R.id.process_wait).getVisibility());
        // Neither ad loads, so these tags can only show that ClearActivity logged the banner and
        // ad outcomes.
        assertFalse(ShadowLog.getLogsForTag("%%%% BANNER>").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("%%% AD>").isEmpty());

        clear.findViewById(R.id.process_btnOk).performClick();
        assertTrue(clear.isFinishing());
    }

    @Test
    @Config(shadows = NoInstalledPackages.class)
    public void emptyPackageListFinishesWithoutKilling() throws Exception {
        // Started directly, without the dashboard, so no package is installed besides the app's
        // own.
        ClearActivity clear = clean(new Intent(Device.app(), ClearActivity.class));

        assertTrue(RecordingActivityManager.killed.isEmpty());
        // Even with nothing to kill, cleaning ends: OK shows and the progress reaches 100.
        assertEquals(View.VISIBLE, clear.findViewById(R.id.process_btnOk).getVisibility());
        assertEquals(100, ((ArcProgress) clear.findViewById(R.id.arc_process)).getProgress());
    }
}
