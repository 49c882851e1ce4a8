/*
 * Foreground service that runs the call timer for one call at a time. ACTION_START shows an
 * overlay popup with the caller's display name, creates a TimerHandler that ticks the elapsed time
 * every second and runs the configured action after the configured minutes, then enters the
 * foreground. ACTION_STOP hides the popup, clears the handler's pending messages, leaves the
 * foreground and stops the service. popupView is shared with TimerHandler, which reads it in its
 * constructor, and with HideAnimationListener, which removes it, so the popup has to be attached
 * before the handler is built.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

/**
 * 이 서비스에서 popup 컨트롤.
 */
public class CallTimerService extends Service {

    /**
     * Both start and stop deliver their request through startService, so every command goes
     * through onStartCommand.
     */
    public static void start(final Context context, final String number) {
        context.startService(new Intent(context, CallTimerService.class)
                .setAction(ACTION_START)
                .putExtra(EXTRA_NUMBER, number));
    }

    public static void stop(final Context context) {
        context.startService(new Intent(context, CallTimerService.class)
                .setAction(ACTION_STOP));
    }

    /**
     * 시작 액션
     */
    static final String ACTION_START = "CallTimerService.action.START";

    /**
     * 중단 액션
     */
    static final String ACTION_STOP = "CallTimerService.action.STOP";

    /**
     * Service 에 전달하는 extra 값 키.
     * 콜을 건 사람의 number
     */
    static final String EXTRA_NUMBER = "CallTimerService.extra.NUMBER";

    /**
     * Replaced on each START; the old handler's messages are removed first so it stops ticking.
     */
    private TimerHandler timerHandler;

    /**
     * True between a completed START and the next STOP; STOP uses it to decide whether there is a
     * timer and foreground state to tear down.
     */
    private boolean running;

    /**
     * @see #hidePopup()
     */
    View popupView = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;

        // A missing intent (a sticky restart after the process was killed), a missing action or an
        // unknown one falls through to START_NOT_STICKY.
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_START.equals(action)) {
                final String number = intent.getStringExtra(EXTRA_NUMBER);
                // timer start
                // popup 등록
                if (!TextUtils.isEmpty(number)) {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    // A repeated START removes the current overlay at once, without animation, so
                    // only one popup is ever attached.
                    if (popupView != null) {
                        wm.removeView(popupView);
                        popupView = null;
                    }

                    // Make View
                    popupView = LayoutInflater.from(this).inflate(R.layout.popup_call_timer, null);
                    ((TextView) popupView.findViewById(R.id.text_number))
                            .setText(ContactUtils.lookupDisplayName(this, number));

                    // Popup 속성 설정
                    int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

                    // Not focusable, so keys keep going to the window beneath; not touch-modal, so
                    // touches outside the popup reach other windows.
                    int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

                    // Full screen width and only as tall as its content, with a translucent pixel
                    // format so the rounded or faded parts show what lies below.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            type,
                            flag,
                            PixelFormat.TRANSLUCENT
                    );
                    params.gravity = Gravity.TOP;

                    // 팝업 추가
                    wm.addView(popupView, params);

                    // 팝업 숨김 리스너
                    popupView.findViewById(R.id.btn_dismiss)
                            .setOnClickListener(new DismissClickListener(this));

                    // Scroll-Down-in 으로 팝업 창 보여주기
                    popupView.findViewById(R.id.layout_content)
                            .startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_from_top));
                }

                // message 생성 및 예약
                if (timerHandler != null) {
                    timerHandler.removeMessages(TimerHandler.WHAT_COUNT_TIME);
                    timerHandler.removeMessages(TimerHandler.WHAT_SCHEDULE_ACTION);
                }
                // Built after the popup is attached, because the constructor looks up the time
                // text inside popupView.
                timerHandler = new TimerHandler(this, this, number);

                // MINUTE_IN_MILLIS is a long, so the multiplication stays out of int range: 5
                // minutes gives 300000 ms.
                final long delay = AppSettings.getCallTimerMinutes(this) * DateUtils.MINUTE_IN_MILLIS;
                final int timerAction = AppSettings.getCallTimerAction(this);
                // The first elapsed-time update comes one second from now; the handler then
                // reschedules itself every second.
                timerHandler.sendEmptyMessageDelayed(TimerHandler.WHAT_COUNT_TIME, 1000);
                // The due time is absolute, e.g. 5 minutes set at start time T gives T + 300000
                // ms.
                timerHandler.scheduleAction(timerAction, System.currentTimeMillis() + delay);

                // foreground 등록
                final Resources res = getResources();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(res.getString(R.string.call_timer));
                builder.setContentText(res.getString(R.string.call_timer));
                builder.setSmallIcon(R.drawable.ic_notif_timer);

                final Intent fore = new Intent("CallTimerService.action.ACTION_FOREGROUND");
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, fore, 0);
                builder.setContentIntent(pi);
                // A foreground notification keeps the service from being killed while the timer
                // runs.
                startForeground(0xA7, builder.build());

                running = true;

                // After a sticky restart the intent is null, which ends in START_NOT_STICKY
                // without re-creating the popup or the timer.
                return START_STICKY;
            }

            else if (ACTION_STOP.equals(action)) {
                if (running) {
                    // Only starts the hide animation; the view is removed later by
                    // HideAnimationListener.
                    hidePopup();

                    // 타이머 중단
                    timerHandler.removeMessages(TimerHandler.WHAT_COUNT_TIME);
                    timerHandler.removeMessages(TimerHandler.WHAT_SCHEDULE_ACTION);

                    // Foreground 중단
                    stopForeground(true);

                    // Stop 서비스
                    stopSelf();

                    running = false;

                } else {
                    // With no running timer, a STOP only ends the service.
                    stopSelf();
                }
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Like STOP, this only starts the animation; the overlay is removed when the animation
        // finishes.
        hidePopup();
        super.onDestroy();
    }

    /**
     * Scroll-Up-out 으로 팝업 사라지게
     * 팝업 창 숨김 처리
     */
    final void hidePopup() {
        // Does nothing when no popup is attached.
        if (popupView != null) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.hide_to_top);
            animation.setAnimationListener(new HideAnimationListener(this));
            popupView.findViewById(R.id.layout_content).startAnimation(animation);
        }
    }
}
