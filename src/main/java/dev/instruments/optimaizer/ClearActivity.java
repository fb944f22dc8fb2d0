/*
 * Runs one cleaning pass with a progress ring and shows ads around it. onCreate sets up analytics,
 * a banner and an interstitial that is shown as soon as it loads, then starts cleanerClass.
 * cleanerClass takes a snapshot of installed packages and available RAM on the UI thread. It then
 * goes through the list in the background, calling killBackgroundProcesses on every package except
 * the app's own. It posts the running percentage to the ring. When it finishes it shows the
 * finished title, the result text and the OK button. The fields _procents and _mStart are shared
 * between the background loop and the UI callbacks.
 */
package dev.instruments.optimaizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.util.List;
import java.util.Random;

public class ClearActivity extends AppCompatActivity {

    // Кольцо с результатом выполнения
    private ArcProgress _procent;
    // Результат работы
    private TextView _result;
    // Текст "Подождите"
    private TextView _wait;
    // Заголовок
    private TextView _title;
    /**
     * Written by the background loop and read by Runnables posted to the main thread; each
     * Runnable reads it when it runs, so the ring can skip intermediate values.
     */
    private int _procents = 0;
    /**
     * Available RAM in MB taken before the loop starts; onPostExecute logs the difference from it.
     */
    private long _mStart = 0;



    // Кнопка завершения
    private Button _buttonOk;


    private Activity context;

    private com.yandex.mobile.ads.AdView mAdView1;
    private com.yandex.mobile.ads.InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear);

        // Activates the analytics library and enables automatic activity tracking before reporting
        // the event that cleaning has started.
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build());
        // Автоматическое отслеживание переходов между Activity. Для API 14 и выше.
        YandexMetrica.enableActivityAutoTracking(this.getApplication());
        YandexMetrica.reportEvent("Запуск очистки");


        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest bannerRequest = new AdRequest.Builder().build();

        // инициализация баннера

        mAdView1 = findViewById(R.id.banner_ads1);
        mAdView1.setBlockId("YOUR_BANNER_BLOCK_ID");
        mAdView1.setAdSize(com.yandex.mobile.ads.AdSize.BANNER_320x50);
        mAdView1.setAdEventListener(new AdEventListener.SimpleAdEventListener(){
            @Override
            public void onAdFailedToLoad(com.yandex.mobile.ads.AdRequestError error) {
                Log.i("%%%% BANNER>",error.getDescription());
                super.onAdFailedToLoad(error);
            }
            @Override
            public void onAdLoaded() {
            }

        });

        // The banner's result only reaches the listener above: a failure is logged and a
        // successful load does nothing more.
        mAdView1.loadAd(bannerRequest);


        _procent = findViewById(R.id.arc_process);
        _result = findViewById(R.id.process_result);
        _wait = findViewById(R.id.process_wait);
        _title = findViewById(R.id.process_title);

        // Кнопка
        _buttonOk = findViewById(R.id.process_btnOk);
        _buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this activity and every activity below it in the task, so the user leaves
                // the app instead of going back to MainActivity.
                finishAffinity();
            }
        });

        // The worker thread only hops back onto the UI thread, because AsyncTask.execute must be
        // called from the UI thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        cleanerClass _cc = new cleanerClass();
                        _cc.execute();

                    }
                });
            }
        });
        thread.start();

        // Загрузка рекл. модуля
        mInterstitialAd = new com.yandex.mobile.ads.InterstitialAd(this);
        mInterstitialAd.setBlockId("YOUR_INTERSTITIAL_BLOCK_ID");
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                // The interstitial is shown the moment it loads, over the cleaning screen while
                // the loop may still be running.
                mInterstitialAd.show();

            }

            /**
             * Called when an interstitial ad failed to load. You will not receive any further callbacks.
             */
            @Override
            public void onInterstitialFailedToLoad(com.yandex.mobile.ads.AdRequestError error) {
                super.onInterstitialFailedToLoad(error);
                Log.i("%%% AD>", error.getDescription());
            }



        });
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * The AsyncTask callbacks run in this order: onPreExecute on the UI thread, doInBackground on
     * a worker thread, then onPostExecute on the UI thread. This is why the package list and the
     * MemoryInfo are prepared first and the views are touched only at the end.
     */
    private class cleanerClass extends  AsyncTask<Void, Void, Void> {
        private PackageManager _pm;
        private List<PackageInfo> _listPackes;
        private ActivityManager _am;
        private ActivityManager.MemoryInfo _mi;

        @Override
        protected void onPreExecute(){
            _pm = getPackageManager();
            // The snapshot of installed packages fixes the loop's length; packages installed later
            // are not visited.
            _listPackes = _pm.getInstalledPackages(PackageManager.GET_META_DATA);

            _am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            _mi = new ActivityManager.MemoryInfo();
            _am.getMemoryInfo(_mi);

            // Converts bytes to whole MB by truncating; for example, 1,610,612,736 bytes become
            // 1536.
            _mStart = _mi.availMem / 1024 / 1024;


            // A fresh MemoryInfo is filled here and kept so onPostExecute can refill it after the
            // loop.
            _mi = new ActivityManager.MemoryInfo();
            _am.getMemoryInfo(_mi);


        }


        @Override
        protected Void doInBackground(Void... params){
            int i = 0;
            // With an empty list the loop body never runs, so the percentage formula below never
            // divides by zero.
            int max = _listPackes.size();
            while(i <= max -1)
            {
               // Example: with 200 packages, i = 50 gives 25. The last pass gives 199 × 100 / 200
               // = 99, so onPostExecute sets 100 itself.
               _procents = (i * 100) / max;

                // Views may only be changed on the main thread, so each progress update is posted
                // there instead of being set from the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Тут УИ
                        _procent.setProgress(_procents);
                    }
                });


                // The app's own package is excluded from the kill call.
                if (!_listPackes.get(i).packageName.equals("dev.instruments.optimaizer")) {
                    _am.killBackgroundProcesses(_listPackes.get(i).packageName);
                }
                try {
                    // A random pause of 0 to 19 ms per package spreads the progress out; for
                    // example, 200 packages take up to about 3.8 s of sleep.
                    Thread.sleep(new Random().nextInt(20));
                } catch (Exception e)
                {

                }
                i++;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            _title.setText(getResources().getString(R.string.process_finish_title));
            // Refreshes the kept MemoryInfo so the log line below compares after-loop memory with
            // _mStart.
            _am.getMemoryInfo(_mi);
            _wait.setVisibility(View.GONE);
            _result.setVisibility(View.VISIBLE);

            _procent.setProgress(100);
            _result.setText(getResources().getString(R.string.process_finish_clear));
            _buttonOk.setVisibility(View.VISIBLE);


            // Logs the available MB after cleaning and its change from _mStart. The change is
            // negative if available memory went down.
            Log.i("%%%%%%%>CLEAR", Long.toString(_mi.availMem / 1024 / 1024) + " / " + Long.toString(_mi.availMem / 1024 / 1024 - _mStart));
        }
    }




}
