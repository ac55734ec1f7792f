/*
 * Keeps a background service alive that listens for the screen turning on or off. When the
 * lock-screen preference is enabled and LockService is not already running, it starts LockService.
 * onCreate registers one receiver for both screen actions, onDestroy unregisters it, and
 * onStartCommand asks the system to recreate the service if it is killed.
 */
package com.quarolor.lock.screen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class LockBroadcast extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Screen on/off broadcasts are only delivered to receivers registered in code, so this
        // service must stay running for them to arrive; the same receiver object is registered
        // under two filters.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // One unregister call removes the receiver from both filters it was registered with.
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

		    // Nothing is started while LockService is already running, so an overlay already on
		    // screen is left alone.
		    if(!isMyServiceRunning(LockService.class,context)){
            Log.d("dim", isMyServiceRunning(LockService.class, context) + " g");

            Log.d("dim", "Recied");
            SharedPreferences pref	=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            
            // The preference defaults to true, so the lock screen is shown until the user turns it
            // off.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && pref.getBoolean(MainActivity.EXTRA_LOCK_SCREEN_SHOW, true)) {
                Intent lockIntent = new Intent(context, LockService.class);
             
                startService(lockIntent);
            }
            if (intent.getAction().equals("android.intent.action.SCREEN_ON")&& pref.getBoolean(MainActivity.EXTRA_LOCK_SCREEN_SHOW, true)) {
                Intent lockIntent = new Intent(context, LockService.class);
      
                startService(lockIntent);
            } }
        }


    };

    /**
     * Scans every running service and matches by fully qualified class name; returns false when
     * none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startID){		
	Log.d("dim", "STARTSTICH");	
	// START_STICKY makes the system recreate this service after killing it, and that recreation
	// runs onCreate again to re-register the receiver.
	return START_STICKY;
		
	}
}
