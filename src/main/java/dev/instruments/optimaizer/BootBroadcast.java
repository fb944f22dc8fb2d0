package dev.instruments.optimaizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Запуск фоновой службы, если она включена (или настройка ещё не сохранена)

        SaveSettings _ss = new SaveSettings(context.getApplicationContext());
        // A missing key counts as enabled: the service starts and "true" is stored, so the
        // switch shows it on and later boots start it too.
        if(_ss.isData("try"))
        {
           if (Boolean.valueOf(_ss.GetData("try")) == true) {
               startTry(context);
           }
        }
        else
        {
            _ss.SaveData("try", "true");
            startTry(context);
        }


    }

    /**
     * From API 26 a background start must use startForegroundService, and the service must then
     * call startForeground. CleanerMainService does this from onCreate.
     */
    private void startTry(Context context){
        Intent startIntent = new Intent(context, CleanerMainService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(startIntent);
        else context.startService(startIntent);

    }
}
