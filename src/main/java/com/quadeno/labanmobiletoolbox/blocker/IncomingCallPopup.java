/*
 * Shows an overlay at the top of the screen for an incoming caller. lookupCaller first removes any
 * earlier popup and stores the number. It then tries a local rule match through NumberRuleFinder.
 * If there is no match, it starts a ReputationLookupTask, which later calls showResult with the
 * server's answer. showResult picks a red warning or a blue accept style, or shows nothing. The
 * popupView field is shared with PopupAnimationEndListener, which removes the view from the window
 * and clears the field once the hide animation ends.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.NumberRuleFinder;
import com.quadeno.callsmsblocker.model.NameNumberEntry;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.AsyncTaskRunner;

final class IncomingCallPopup extends ContextWrapper {
    /**
     * Holds the overlay that is attached to the WindowManager, or null when none is attached. It
     * is package-visible so the end-of-animation listener can remove it and set it back to null.
     */
    View popupView = null;
    /**
     * Holds the server lookup still running for the current number, so dismissPopup can cancel it.
     */
    private ReputationLookupTask lookupTask;
    /**
     * Holds the number being looked up. showResult shows it when the match carries no name.
     */
    private String lastNumber;

    public IncomingCallPopup(Context context) {
        super(context);
    }

    public final void lookupCaller(String number) {
        dismissPopup();

        lastNumber = number;
        // A local match is shown at once, and its count goes to showResult as the match type, so
        // no network lookup starts.
        NameNumberEntry match = NumberRuleFinder.getInstance(this).findRule(lastNumber);
        if (match != null) {
            showResult(match.name, match.count);
            return;
        }
        lookupTask = new ReputationLookupTask(this);
        // The number is sent as a one-element array, which ReputationLookupTask reads as
        // params[0].
        AsyncTaskRunner.of(lookupTask).execute(new String[]{lastNumber});
    }

    /**
     * cancel(false) does not interrupt the running task. Its result is dropped later because
     * onPostExecute checks isCancelled.
     */
    public final void dismissPopup() {
        if (lookupTask != null) {
            try {
                lookupTask.cancel(false);
                lookupTask = null;
            } catch (Throwable ignored) {
            }
        }
        // The view is not removed here. It stays attached and popupView stays non-null until the
        // hide animation ends and PopupAnimationEndListener removes it.
        if (popupView != null) {
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_to_top);
            hideAnim.setAnimationListener(new PopupAnimationEndListener(this));
            popupView.findViewById(R.id.layout_content).startAnimation(hideAnim);
        }
    }

    /**
     * A positive matchType gives the red warning with a reputation line. Otherwise a non-empty
     * name gives the blue accept style. Otherwise nothing is shown, for example for matchType 0
     * with an empty name.
     */
    final void showResult(String name, int matchType) {
        TextView caller;
        TextView reputation;
        ImageView icon;

        if (matchType > 0) {
            showPopup();
            caller = (TextView) popupView.findViewById(R.id.tvCallerID);
            reputation = (TextView) popupView.findViewById(R.id.tvCallerRepuation);
            icon = (ImageView) popupView.findViewById(R.id.img_alert);

            // An empty or null name falls back to the raw number stored in lastNumber.
            if (TextUtils.isEmpty(name)) {
                caller.setText(lastNumber);
            } else {
                caller.setText(name);
            }
            reputation.setVisibility(View.VISIBLE);
            // The match type fills the reputation format string; for example, a matchType of 5
            // puts 5 into it.
            reputation.setText(String.format(getResources().getString(R.string.block_caller_reputation_format), matchType));
            icon.setImageResource(R.drawable.ic_action_warning);
            popupView.findViewById(R.id.view_bg_holder).setBackgroundResource(R.drawable.bg_popup_red);
        } else if (!TextUtils.isEmpty(name)) {
            showPopup();

            caller = (TextView) popupView.findViewById(R.id.tvCallerID);
            reputation = (TextView) popupView.findViewById(R.id.tvCallerRepuation);
            icon = (ImageView) popupView.findViewById(R.id.img_alert);
            if (TextUtils.isEmpty(name)) {
                caller.setText(lastNumber);
            } else {
                caller.setText(name);
            }
            reputation.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_action_accept);
            popupView.findViewById(R.id.view_bg_holder).setBackgroundResource(R.drawable.bg_popup_blue);
        }
    }

    /**
     * Runs dismissPopup first, then inflates a new overlay, attaches it to the window manager and
     * plays the show animation on its content layout.
     */
    private void showPopup() {
        dismissPopup();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_blocker_incoming_call, null);

        // The system-alert window lets the overlay sit above the incoming-call screen. Because it
        // is not focusable and not touch-modal, touches outside it go through to the windows
        // below. FLAG_DISMISS_KEYGUARD lets it show over the lock screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD),
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;

        windowManager.addView(popupView, layoutParams);
        // The dismiss button runs the same dismissPopup path as a new lookup does.
        popupView.findViewById(R.id.btn_dismiss).setOnClickListener(new PopupDismissListener(this));
        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.show_from_top);
        popupView.findViewById(R.id.layout_content).startAnimation(showAnim);
    }
}
