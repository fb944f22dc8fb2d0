/*
 * Launch screen that subscribes to a push topic, starts analytics, reports a launch event and then
 * always opens MainActivity. A stored try flag decides whether CleanerMainService is started
 * first; the service starts only when that value parses as true.
 */
package dev.instruments.optimaizer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class SplashActivity extends AppCompatActivity {

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FirebaseMessaging.getInstance().subscribeToTopic("optimizer");

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build();

// Initializing the AppMetrica SDK.
        YandexMetrica.activate(this, config);

// Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(getApplication());

        YandexMetrica.reportEvent("Запуск приложения");

        context = this;

        SaveSettings saveSettings = new SaveSettings(getApplicationContext());

        if (saveSettings.isData("try")) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "false" or any
            // other text opens MainActivity without starting the service.
            if (Boolean.valueOf(saveSettings.GetData("try"))) {
                startTry();
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finishAffinity();
            } else {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finishAffinity();

            }
        } else {
            // On first run the flag is written as false, so later launches take the branch above.
            saveSettings.SaveData("try", "false");
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            finishAffinity();
        }
    }

    private void startTry() {
        Log.i("%%%%%", "START APP");
        Intent serviceIntent = new Intent(this, CleanerMainService.class);

        // From API 26 the service must be started as a foreground service and must then call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        finishAffinity();
    }
}
