/*
 * Order matters throughout. The figures and packages are set and the providers created before the
 * launch. The splash must run before the intent it started can be read and started in turn. Seven
 * seconds of looper time must pass before the dashboard's state is read and printed.
 */
package dev.instruments.optimaizer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not part of the test suite: mvn -q test -Dtest=StartApp. Robolectric is the Android
 * host here; this class does the host's part only. It gives the device its figures, starts the
 * launcher activity from the manifest's MAIN/LAUNCHER intent, then the activity that one started,
 * and prints what the dashboard shows once the analysis is over.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.battery(87);
        // 16,000,000 blocks with 5,600,000 free leaves 10,400,000 in use, so storage prints as 65
        // %.
        Device.storage(16000000, 5600000);
        // 3840 MB with 1536 MB free leaves 2304 MB used, so RAM prints as 60 %.
        Device.memory(3840, 1536);
        Device.install("com.example.mail", "com.example.maps");
        Device.startProviders();

        Activity splash = Device.launch();
        // Fails here if the splash started no activity.
        Activity main = Device.start(shadowOf(splash).getNextStartedActivity());
        // The same seven seconds MainActivityTest waits, so the analysis is over and the summary
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        System.out.println("Started: " + main.getClass().getSimpleName());
        System.out.println("Battery: " + ((ArcProgress) main.findViewById(R.id.arc_bat)).getProgress() + " %");
        System.out.println("Storage in use: " + ((ArcProgress) main.findViewById(R.id.arc_mem)).getProgress() + " %");
        System.out.println("RAM in use: " + ((ArcProgress) main.findViewById(R.id.arc_ram)).getProgress() + " %");
        System.out.println(((TextView) main.findViewById(R.id.analize_tmpproc)).getText());
        System.out.println("Tray switch: " + (((Switch) main.findViewById(R.id.trystatus)).isChecked() ? "on" : "off"));
        System.out.println("Summary shown: " + (main.findViewById(R.id.analize_svod).getVisibility() == View.VISIBLE));
        Dialog paywall = ShadowDialog.getLatestDialog();
        // No purchase is set, so a paywall is expected; if none showed, getLatestDialog is null
        // and this line throws.
        System.out.println("Paywall: " + ((TextView) paywall.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }
}
