/*
 * Static helpers that act on the current test's Robolectric application and keep no state of their
 * own. memory, storage, battery and install set what the app later reads through ActivityManager,
 * StatFs, the sticky battery intent and the package manager. start, launch and startProviders
 * create components through Robolectric's controllers, so the figures must be set before anything
 * is started.
 */
package dev.instruments.optimaizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the tests and the start: its figures, its installed packages, and
 * the manifest's content providers created as Android creates them at process start.
 */
final class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void memory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Megabytes to bytes in long arithmetic. For example, 4096 MB becomes 4096 × 1048576 =
        // 4294967296, which would overflow an int.
        mi.totalMem = totalMb * 1024 * 1024;
        mi.availMem = availMb * 1024 * 1024;
        shadowOf((ActivityManager) app().getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /** External storage in 4 KB blocks. */
    static void storage(int blocks, int availableBlocks) {
        // Free and available blocks get the same count. For example, 1000 blocks with 400
        // available is 600 in use, or 60 %, the figure MainActivityTest expects.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, availableBlocks, availableBlocks);
    }

    static void battery(int level) {
        // Sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still receives this
        // intent and its "level" extra.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    static void install(String... packageNames) {
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Only the package name is filled in. Each call adds one entry to the installed
            // packages that the shadow package manager reports.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    static boolean trayServiceStarted() {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            // Any started-service intent whose component is this app's CleanerMainService counts.
            if (new ComponentName(app(), CleanerMainService.class).equals(intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity an intent names, as the host does. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // Throws a NullPointerException if the intent names no component, and
        // ClassNotFoundException if the named class does not exist.
        Class<Activity> activity = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is fully shown when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the app from the manifest's MAIN/LAUNCHER intent, as its launcher does. */
    static Activity launch() throws Exception {
        // If the manifest gives no launcher intent, the null reaches start and fails there.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static void startProviders() throws Exception {
        PackageInfo own = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : own.providers) {
            // create(provider) passes the manifest's ProviderInfo, so each provider gets its
            // declared authority and attributes.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }
}
