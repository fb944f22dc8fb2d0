/*
 * Main dashboard screen. It shows battery, storage and RAM usage in three arcs and a CPU
 * temperature reading. An analysis animation is swapped for the summary after a random delay. A
 * switch turns the background service on or off through the "try" setting. onCreate sets up the
 * views, the setting, the battery receiver and the billing connection. When billing setup
 * succeeds, querySkuDetails fills mSkuDetailsMap asynchronously and queryPurchases decides whether
 * any subscription exists. If none is found, showDialog offers only a button that calls
 * launchBilling. The battery receiver is registered in onCreate and unregistered in onDestroy.
 */
package dev.instruments.optimaizer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    // Зарядка батареи
    private ArcProgress arcBat;
    // Занято памяти
    private ArcProgress arcMem;
    // Занято ОЗУ
    private ArcProgress arcRam;

    private float batteryPct = 0;

    /**
     * Static reference set in onCreate and used for SaveSettings, the payment dialog and the
     * intent that opens ClearActivity.
     */
    private static Context _context;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so _run may touch views.
     */
    private Handler _handler = new Handler();

    // Основной layout формы
    private LinearLayout _analizeForm;
    // Layout анилиза
    private LinearLayout _analizeMain;
    /**
     * Summary layout that _run makes visible in place of the analysis layout.
     */
    private LinearLayout _analizeSvod;

    private TextView _tempB;

    private ImageView mImgAnalize;
    private Switch _trySwitch;

    private SaveSettings _ss;

    private BillingClient mBillingClient;
    /**
     * Filled asynchronously by querySkuDetails and keyed by SKU id; launchBilling looks its entry
     * up here.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<String, SkuDetails>();
    // Идентификаторы подписок для покупки
    private String mSkuId  = "sub_exp_1";
    /**
     * True when the subscription query returns at least one purchase; it is set only after billing
     * setup succeeds.
     */
    private boolean isbilling = false;

    /**
     * Queries the billing client's cached subscription purchases synchronously; it is called only
     * after the connection reports OK.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult result =  mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        return result.getPurchasesList();
    }

    /**
     * Requests details for the single subscription id; results arrive later in the listener, so
     * the map may still be empty right after this returns.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<> ();
        skuList.add(mSkuId);
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Entries are stored only when the response is OK; on any other code
                            // the map stays as it was.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the purchase flow from the SkuDetails cached for skuId, so it needs querySkuDetails
     * to have already stored that entry.
     */
    public void launchBilling(String skuId) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsMap.get(skuId)).build();
        final BillingResult billingResult = mBillingClient.launchBillingFlow(this, billingFlowParams);
        Log.i("%%%%>", billingResult.getDebugMessage());
    }

    /**
     * Hides the analysis layout and shows the summary; it is posted once from onCreate with a
     * random delay.
     */
    private Runnable _run = new Runnable() {
        @Override
        public void run() {
            _analizeForm.setVisibility(View.GONE);
            _analizeSvod.setVisibility(View.VISIBLE);
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Инициализация метрики
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build());
        // Автоматическое отслеживание переходов между Activity. Для API 14 и выше.
        YandexMetrica.enableActivityAutoTracking(this.getApplication());
        YandexMetrica.reportEvent("Сводные данные - просмотр");

        _context = this;

        arcBat = findViewById(R.id.arc_bat);
        arcMem = findViewById(R.id.arc_mem);
        arcRam = findViewById(R.id.arc_ram);

        _analizeForm = findViewById(R.id.analizeProcess);
        _analizeSvod = findViewById(R.id.analize_svod);
        _trySwitch = findViewById(R.id.trystatus);
        _tempB = findViewById(R.id.analize_tmpproc);

        mImgAnalize = findViewById(R.id.analize);
        // Loads the analysis drawable through Glide so it can be animated in the ImageView.
        Glide.with(this).load(R.drawable.analize).into(mImgAnalize);

        _analizeForm.setVisibility(View.VISIBLE);
        _analizeSvod.setVisibility(View.GONE);

        // Расчёт для проца
        _tempB.setText(getResources().getString(R.string.analize_tmpproc, (int)cpuTemperature()));


        // Here a missing "try" key means off and "false" is stored, while the boot receiver treats
        // a missing key as on.
        _ss = new SaveSettings(_context);
        if(_ss.isData("try"))
        {
            if(Boolean.valueOf(_ss.GetData("try")) == true)
            {
                _trySwitch.setChecked(true);
            }
            else
            {
                _trySwitch.setChecked(false);
            }

        }
        else
        {
            _trySwitch.setChecked(false);
            _ss.SaveData("try", "false");
        }

        // The listener is attached only after the initial setChecked above, so restoring the saved
        // state does not save again or start or stop the service.
        _trySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                {
                    // Параметр для try
                    _ss.SaveData("try", "true");
                    startTry();
                }
                else
                {
                    _ss.SaveData("try", "false");
                    // Turning the switch off stores "false" before stopping, so later boots do not
                    // start the service again.
                    stopService(new Intent(MainActivity.this, CleanerMainService.class));

                }
            }
        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away and the battery arc fills at once.
        this.registerReceiver(this.mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Расчёт процента памяти
        long percentM = (totalMemory() - freeMemory()) * 100 / totalMemory();
        // Example: 64 GB total and 16 GB free give (48 × 100) / 64 = 75. The multiplication is
        // done in long arithmetic before the division, so whole bytes cause no truncation.
        arcMem.setProgress((int) percentM);

        // Расчёт процента ОЗУ
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The same used-percentage formula applied to RAM from ActivityManager.MemoryInfo.
        long ramP = (mi.totalMem - mi.availMem) * 100 / mi.totalMem;
        arcRam.setProgress((int)ramP);

        // nextInt(7001) gives a delay from 0 to 7000 ms inclusive before the summary appears.
        _handler.postDelayed(_run, new Random().nextInt(7001));

        // Подписка: без неё показывается окно оплаты
        mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            }
        }).enablePendingPurchases().build();
        // The connection is asynchronous; the purchase query and the dialog run only in the setup
        // callback, and only when setup succeeds.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                    // isbilling becomes true if any subscription purchase is returned, whatever
                    // its state.
                    isbilling = !queryPurchases().isEmpty();
                    if (!isbilling) {
                        // Without a subscription, the payment dialog opens as soon as billing is
                        // ready, while the dashboard is already shown.
                        showDialog();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        this.unregisterReceiver(this.mBatInfoReceiver);
    }


    // BroadCast для получения данных о батарее
    private  BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw "level" extra is shown directly as the arc value and the "scale" extra is
            // not read; a missing extra gives 0.
            int level = intent.getIntExtra("level", 0);


            arcBat.setProgress(level);
        }

    };

    // Получение температуры процессора
    private static float cpuTemperature() {
        Process process;

        try {
            // The thermal file holds millidegrees: for example, "45000" is returned as 45.0.
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone1/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();


            if (line != null) {
                float temp = Float.parseFloat(line);
                return temp / 1000.0f;
            } else {
                Log.i("%%%%TEMP>","NOT");
                // When the command prints nothing, the fixed value 51.0 is returned.
                return 51.0f;
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including a line that is not a number, returns 0.0, which the caller
            // shows as 0.
            return  0.0f;
        }
    }

    /**
     * Total size of external storage in bytes: block count times block size.
     */
    private long totalMemory(){

        StatFs st = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return   st.getBlockCountLong() * st.getBlockSizeLong();
    }

    /**
     * Bytes on external storage that are available to the app: available block count times block
     * size.
     */
    private long freeMemory(){

        StatFs st = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return   st.getAvailableBlocksLong() * st.getBlockSizeLong();
    }

    /**
     * Used bytes on the root partition, all blocks minus available blocks; the int-returning
     * getters are cast to long before multiplying so the product cannot overflow int.
     */
    private long busyMemory(){
        long r = 0;

        StatFs st = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        long all = (long)st.getBlockCount() * (long)st.getBlockSize();
        r = (long)st.getAvailableBlocks() * (long)st.getBlockSize();

        return all - r;
    }

    /**
     * Prints every line of getprop output to standard output; the public (View) signature lets a
     * layout attach it as a click handler.
     */
    public void show(View view){


        try {
            Process process = Runtime.getRuntime().exec("getprop");
            java.io.BufferedReader reader = new java.io.BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {

                System.out.println(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same start logic as the boot receiver: a foreground-service start on API 26+ and a plain
     * start on older versions.
     */
    private void startTry(){
        // Запуск фоновой службы
        Intent startIntent = new Intent(MainActivity.this, CleanerMainService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(startIntent);
        else startService(startIntent);
    }

    /**
     * Not cancelable and has only one button, so the dialog can be closed only by pressing that
     * button, which starts the purchase flow.
     */
    private void showDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(getResources().getString(R.string.pay_alert_title))
               .setMessage(getResources().getString(R.string.pay_alert_text))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.pay_alert_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                launchBilling(mSkuId);
                            }
                        });


        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Opens the cleaning screen; its OK button later closes the whole task through finishAffinity.
     */
    public void startOpt(View view){
        Intent intent = new Intent(_context, ClearActivity.class);
        startActivity(intent);

    }
}
