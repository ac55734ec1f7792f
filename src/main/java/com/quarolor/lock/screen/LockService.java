/*
 * Draws a full-screen overlay lock screen with the operator name, a clock, the date and a
 * draggable ring, and removes it when the ring is released in the upper half. onCreate disables
 * the keyguard, goes foreground and builds the overlay through initializeLockScreen unless a call
 * is active. callReceiver then rebuilds or tears down the overlay as the call state changes. A
 * background thread posts a message every three seconds so the handler refreshes the time and date
 * on the thread that created it, and onDestroy undoes the receiver, overlay and thread.
 */
package com.quarolor.lock.screen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class LockService extends Service {


    WindowManager wm;
    /**
     * Basis for all ring geometry; swapped with height in landscape so the ring math uses portrait
     * dimensions.
     */
    int width;
    int height;
    /**
     * Held so the keyguard stays disabled while the service runs; cleared once the ring unlocks.
     */
    KeyguardManager.KeyguardLock keyguardLock;
    RingView ring;


    /**
     * Root overlay view, built only while null and then attached to the window manager, so later
     * calls to initializeLockScreen do not add a second copy.
     */
    AbsoluteLayout mainLayout = null;

    /**
     * Finger position inside the ring at ACTION_DOWN, subtracted while dragging so the ring keeps
     * the same offset under the finger.
     */
    float x0 = 0, y0 = 0;

    /**
     * Ring's left and top at release, used to work out the animation distances.
     */
    float xUp;

    float yUp;
    TextView date = null;
    TextView time = null;
    Thread timeAndDate = null;
    int imageId = 2;

    /**
     * Reacts to phone state broadcasts: when the call state is idle the lock screen is shown
     * again, otherwise the overlay is removed and the service stops so a call is not hidden behind
     * it.
     */
    BroadcastReceiver callReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager myTm = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (myTm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                initializeLockScreen();
            } else {
                try {
                    wm.removeView(mainLayout);
                } catch (Exception e) {
                    // the lock screen may not be attached
                }
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        return new Binder();
    }

    public void initializeLockScreen() {
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params;
        // Not focusable and not touch modal, so key input and touches outside the overlay reach
        // windows behind it, while the layout flags let it cover the whole screen area.
        int overlayFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        if (wm.getDefaultDisplay().getOrientation() == Surface.ROTATION_0
                || wm.getDefaultDisplay().getOrientation() == Surface.ROTATION_180) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay()
                    .getHeight() - getStatusBarHeightForMargin(), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, overlayFlags, PixelFormat.TRANSLUCENT);
        } else {
            /*To apply animation to the ring in Lanscape mode, Reversing //Trick*/
            width = wm.getDefaultDisplay().getHeight();
            height = wm.getDefaultDisplay().getWidth();
            params = new WindowManager.LayoutParams(wm.getDefaultDisplay().getHeight(), height - getStatusBarHeightForMargin(), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, overlayFlags, PixelFormat.TRANSLUCENT);

        }

        // Pinned to portrait and anchored to the bottom edge, so a window shorter than the display
        // leaves its gap at the top.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.BOTTOM;
        params.setTitle("No service");

        Typeface custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/MKHELVN.TTF");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        if (mainLayout == null) {
            // Building happens only on the first call; a later call after a phone call ends reuses
            // the layout already built.
            mainLayout = (AbsoluteLayout) inflater.inflate(R.layout.htclock, null);

            LinearLayout statusBarMargin = (LinearLayout) mainLayout.findViewById(R.id.statusBarMargin);
            // A spacer as tall as the system status bar pushes the rest of the content below it.
            statusBarMargin.setLayoutParams(new LinearLayout.LayoutParams(10, getStatusBarHeight()));

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            TextView txtNetName = (TextView) mainLayout.findViewById(R.id.netNameTxt);
            txtNetName.setText("");
            txtNetName.setTypeface(custom_font);
            if (telephonyManager != null) {
                txtNetName.setText(telephonyManager.getNetworkOperatorName());
            }
            time = (TextView) mainLayout.findViewById(R.id.timeTxt);
            time.setText(getTime());
            time.setTypeface(custom_font);

            date = (TextView) mainLayout.findViewById(R.id.dateTxt);
            date.setText(getDate());
            date.setTypeface(custom_font);


            AbsoluteLayout lockMainLayout = (AbsoluteLayout) mainLayout.findViewById(R.id.lockMainLayout);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The saved preference is an index into MainActivity.backImagesId; when nothing is
            // saved DEFAULT_SELECTED_IMAGE_ID is used.
            lockMainLayout.setBackgroundResource(MainActivity.backImagesId[pref.getInt(MainActivity.EXTRA_BACKGROUND_IMAGE_ID, MainActivity.DEFAULT_SELECTED_IMAGE_ID)]);
            ring = new RingView(this, width);

            ring.setBackgroundResource(R.drawable.ring);


            ring.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View v, MotionEvent ev) {

                    switch (ev.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // Records where inside the ring the finger landed.
                            x0 = ev.getX();
                            y0 = ev.getY();

                            break;
                        case MotionEvent.ACTION_MOVE:
                        /*
                         * MotionEvent reports input details from the touch
						 * screen and other input controls. In this case, you are
						 * only interested in events where the touch position
						 * changed.
						 */

                            int x = (int) ((int) ev.getX() - x0 + v.getX());
                            // New left/top is the ring's current position plus how far the finger
                            // has moved from its down point, so the ring follows without jumping;
                            // down at (100,100) with the ring at (270,1722) and the finger now at
                            // (130,60) gives (300,1682).
                            int y = (int) ((int) ev.getY() - y0 + v.getY());


                            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
                            lp.x = x;
                            lp.y = y;

                            v.setLayoutParams(lp);

                            break;
                        case MotionEvent.ACTION_UP:

                            xUp = (int) ((int) ev.getX() - x0 + v.getX());
                            yUp = (int) ((int) ev.getY() - y0 + v.getY());
                            // The test uses the ring's top edge, not the finger, compared against
                            // half of height.
                            if (yUp > height / 2) {
                                // released in the lower half: move the ring back to its start position

                                Animation ringAnim = new TranslateAnimation(0, width / 4 - xUp,
                                        0, height - width / 4 - yUp + getStatusBarHeight());
                                ringAnim.setDuration(500);
                                ringAnim.setFillAfter(true);

                                ringAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The translate only moves the drawing, so at the end the
                                        // real layout position is set to the home spot and the
                                        // animation is cleared, making the view and its touch area
                                        // line up again.
                                        AbsoluteLayout.LayoutParams ringParams = new AbsoluteLayout.LayoutParams(width / 2, width / 2, width / 4,
                                                height - width / 4 + getStatusBarHeight());
                                        v.setLayoutParams(ringParams);
                                        v.clearAnimation();
                                    }
                                });

                                v.startAnimation(ringAnim);

                            } else {
                                // released in the upper half: expand the ring and unlock
                                AnimationSet set = new AnimationSet(false);
                                set.setFillAfter(true);

                                // The pivot (width/4, width/4) is the centre of the width/2 square
                                // ring, so it grows around its own middle; with width 1080 the
                                // pivot is 270,270 inside a 540 px ring.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 40.0f, 1.0f, 40.0f,
                                        width / 4, width / 4);
                                scaleAnimation.setDuration(1000);

                                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The overlay is removed and the service stops only after
                                        // the 1000 ms scale ends, so the whole expansion is seen.
                                        wm.removeView(mainLayout);
                                        keyguardLock = null;
                                        stopSelf();
                                    }
                                });
                                set.addAnimation(scaleAnimation);

                                TranslateAnimation translateAnimation = new TranslateAnimation(0, width / 4 - xUp,
                                        0, height / 2 - width / 4 - yUp);

                                // Moves the ring's top-left to (width/4, height/2 - width/4),
                                // centring it on screen in half the time of the scale.
                                translateAnimation.setDuration(500);
                                translateAnimation.setFillAfter(true);

                                set.addAnimation(translateAnimation);

                                ring.startAnimation(set);

                            }

                            break;
                        default:
                    }


                    // Consuming every event keeps the ring receiving the rest of the gesture.
                    return true;
                }
            });


            // Home spot is a width/2 square centred horizontally; for a 1080x1920 display and a 72
            // px status bar that is 540x540 at (270, 1722).
            AbsoluteLayout.LayoutParams ringParams = new AbsoluteLayout.LayoutParams(width / 2, width / 2, width / 4,
                    height - width / 4 + getStatusBarHeight());

            mainLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ring.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mainLayout.addView(ring, ringParams);
            // The ring is added before the layout is attached, so the first frame already contains
            // it.
            wm.addView(mainLayout, params);
            timeAndDate = new Thread(new Runnable() {

                @Override
                public void run() {
                    do {
                        // Runs at once and then every 3000 ms, so the displayed time lags by at
                        // most three seconds.
                        handler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // interrupted by onDestroy
                            return;
                        }
                    } while (true);
                }
            });

            timeAndDate.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // callReceiver was registered in onCreate, so it is removed here to avoid leaking it.
        unregisterReceiver(callReceiver);
        try {
            wm.removeView(mainLayout);
        } catch (Exception e) {
            // the lock screen may not be attached
        }
        if (timeAndDate != null) {
            // Interrupting wakes the sleep, and the InterruptedException handler returns, ending
            // the loop.
            timeAndDate.interrupt();
            timeAndDate = null;
        }
        Log.d("dim", "destroyed");
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The views are null until the overlay is built, so messages arriving earlier change
            // nothing.
            if (time != null && date != null) {
                time.setText(getTime());
                date.setText(getDate());
            }
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the overlay is shown so call-state changes are caught from the start.
        registerReceiver(callReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("IN");
        // The system keyguard is turned off so only this overlay covers the screen.
        keyguardLock.disableKeyguard();
        Log.d("dim", "created Service");
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        //Initializing foreground notification

        Intent nintent = new Intent(getApplicationContext(),
                MainActivity.class);
        nintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationCompat.Builder ncomp = new NotificationCompat.Builder(this
        );
        ncomp.setOngoing(true);
        PendingIntent pintent = PendingIntent.getActivity(this, 0, nintent, 0);
        ncomp.setContentTitle(getResources().getString(R.string.app_name));
        ncomp.setContentText("Click to change options");
        ncomp.setContentIntent(pintent);
        ncomp.setSmallIcon(R.drawable.not_icon);
        ncomp.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher));
        Notification notif = ncomp.build();

        // Foreground status with an ongoing notification lowers the chance of the service being
        // killed while the overlay is up; tapping the notification opens MainActivity.
        startForeground(221, notif);
        TelephonyManager myTm = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // If a call is already in progress the overlay is never built and the service ends.
        if (myTm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            initializeLockScreen();
        } else {
            stopSelf();
        }


    }

    public void clic(View v) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // A Service has no task of its own, so NEW_TASK is needed to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("dim", "chemm gtnum");
        }
    }


    public int getStatusBarHeightForMargin() {

        int result = 1;
        if (result == 1) {
            result = 0;
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Looks up the platform dimension status_bar_height by name; returns 0 when it is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public String getTime() {
        // 24-hour hour without a leading zero plus two-digit minutes, such as 9:05 or 21:30.
        SimpleDateFormat df = new SimpleDateFormat("H:mm");

        return df.format(new Date());
    }

    public String getDate() {
        // Abbreviated weekday, full month name, two-digit day and four-digit year, formatted in
        // the default locale.
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMMM dd, yyyy");
        return df.format(new Date());
    }

}
