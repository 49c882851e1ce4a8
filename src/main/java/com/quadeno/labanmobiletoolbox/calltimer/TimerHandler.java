/*
 * Message loop behind one timed call. WHAT_COUNT_TIME refreshes the popup's elapsed time every
 * second. WHAT_SCHEDULE_ACTION checks once a minute whether the due time has come, then vibrates
 * or ends the call. Ending the call posts WHAT_SHOW_POPUP, which opens CallEndMsgActivity for the
 * same number. The service cancels the first two message kinds when it stops or restarts.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.CallEnder;
import com.quadeno.labanmobiletoolbox.R;

/**
 * 1초마다 팝업의 경과 시간을 갱신하고,
 * 예약된 시간이 되면 설정된 액션을 실행한다.
 */

final class TimerHandler extends Handler {

    static final int WHAT_COUNT_TIME = 9001;

    static final int WHAT_SCHEDULE_ACTION = 9002;
    
    static final int WHAT_SHOW_POPUP = 9003;
    
    /**
     * The schedule check repeats once a minute; the elapsed-time display uses its own one-second
     * delay.
     */
    private static final long TIME_COUNTER_INTERVAL_MS = DateUtils.MINUTE_IN_MILLIS;

    private static final String EXTRA_DUE_TIME = "TimerHandler.EXTRA_DUE_TIME";

    private static final String EXTRA_ACTION = "TimerHandler.EXTRA_ACTION";

    final CallTimerService service;

    TextView timeText;

    long startTime;

    CallEnder callEnder;

    Context context;

    String number;

    public TimerHandler(CallTimerService service, Context context, String number) {
        this.service = service;

        startTime = System.currentTimeMillis();
        // Requires the service's popup to be attached already, since the time view is looked up
        // once here.
        timeText = (TextView) service.popupView.findViewById(R.id.text_time);

        callEnder = new CallEnder(context);
        
        this.context = context;

        this.number = number;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNT_TIME:
                long now = System.currentTimeMillis();
                // Example: 65000 ms since start gives 65 s, which formatElapsedTime shows as
                // "01:05".
                long secs = (now - startTime) / 1000;
                timeText.setText(DateUtils.formatElapsedTime(secs));

                // Reposts itself, so ticking continues until the service removes WHAT_COUNT_TIME.
                sendEmptyMessageDelayed(WHAT_COUNT_TIME, 1000);
                break;

            case WHAT_SCHEDULE_ACTION:
                Bundle data = msg.getData();
                final long dueTime = data.getLong(EXTRA_DUE_TIME);

                // now 가 dueTime 보다 $(빠른 주기) 만큼 이전이면 액션 처리
                // $(빠른 주기)는 1초임
                if (System.currentTimeMillis() + 1000 > dueTime) {
                    int action = data.getInt(EXTRA_ACTION);

                    switch (action) {
                        // 알람 (진동)
                        case 2:
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrates for 1500 ms; no further check is posted, so the action runs
                            // once.
                            vibrator.vibrate(1500);
                            break;

                        // Call End (무조건 duetime 뒤에만 이 액션이 실행된다)
                        case 1:
                            callEnder.endCall();
                            // The end-of-call dialog appears 1.5 s after the call is ended.
                            sendEmptyMessageDelayed(WHAT_SHOW_POPUP, 1500);
                            break;

                        // Action values other than 1 and 2 do nothing and end the checks.
                        default:
                            break;
                    }
                }

                // 아직 액션 실행 시점 안됐음. 다음 분 뒤에 다시 체크
                else {
                    // A new message carries the same data bundle forward, keeping both the due
                    // time and the action.
                    Message nextMsg = Message.obtain();
                    nextMsg.what = WHAT_SCHEDULE_ACTION;
                    nextMsg.setData(data);
                    sendMessageDelayed(nextMsg, TIME_COUNTER_INTERVAL_MS);
                }
                break;
            
            case WHAT_SHOW_POPUP:
                CallEndMsgActivity.start(context, number);
                break;
        }

    }

    /**
     * Action 예약
     * @param action 실행할 액션
     * @param dueTime 실행 시각
     */
    public final void scheduleAction(int action, long dueTime) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_ACTION, action);
        data.putLong(EXTRA_DUE_TIME, dueTime);

        Message msg = Message.obtain();
        msg.what = WHAT_SCHEDULE_ACTION;
        msg.setData(data);
        // The first check comes one minute after scheduling, whatever the due time is.
        sendMessageDelayed(msg, TIME_COUNTER_INTERVAL_MS);
    }
}
