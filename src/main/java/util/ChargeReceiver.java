/*
 * Reacts to power-connected, power-disconnected and screen-off broadcasts. It records charging
 * state in both the static Consts.PLUGGED and the persisted "chargingStatus" preference.
 * Connecting power, or turning the screen off while the stored status is 1, opens LockScreenPage
 * unless "smartcharge" is stored as something other than 1. Disconnecting sends a
 * "photoslicebroadcasr" broadcast instead.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenmerex.photo.editor.pro.LockScreenPage;

public class ChargeReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            Consts.PLUGGED = 0;
            Pref.setIntValue(context, "chargingStatus", 0);
            disconnectedPower();
        } else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            Pref.setIntValue(context, "chargingStatus", 1);
            Consts.PLUGGED = 1;
            Pref.setIntValue(context, "FirstTime", 1);
            Consts.LASTTIME = System.currentTimeMillis();
            Consts.LASTPAGETIME = System.currentTimeMillis();
            connectedPower();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // The persisted flag is read here rather than Consts.PLUGGED, because that static
            // field starts at 0 again whenever the process is recreated.
            if (Pref.getIntValue(context, "chargingStatus", 0) == 1)
                connectedPower();
        }
    }

    private boolean chargeron;

    private void connectedPower() {

        if (Pref.getIntValue(context, "smartcharge", 1) == 1) {
            Intent intent = new Intent(context, LockScreenPage.class);
            // The context here comes from a receiver, not an Activity, so the activity has to
            // start in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void disconnectedPower() {

        Log.e(">>>", "2222222");
        Intent intent = new Intent("photoslicebroadcasr");
        context.sendBroadcast(intent);
    }
}
