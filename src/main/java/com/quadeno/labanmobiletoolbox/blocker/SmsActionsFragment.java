/*
 * Shows incoming SMS senders one at a time from NumberRegistry and lets the user whitelist,
 * blacklist, optionally report as spam, or dismiss each one. onActivityCreated loads the first
 * entry and plays an entry animation, or finishes the activity at once when the registry is empty.
 * Every whitelist, blacklist or dismiss click then calls refreshOrFinish, which loads the next
 * entry or finishes the activity when none remain. The settings icon opens a popup handled by
 * SmsActionMenuListener.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberRegistry;
import com.quadeno.labanmobiletoolbox.blocker.data.SmsAction;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public final class SmsActionsFragment extends Fragment implements View.OnClickListener {
	private ImageView removeIcon;
	private SmsAction numberInfo;
    private TextView numberText;
    private TextView messageText;
	private BlockingReasonView reasonView;
	private CheckBox spamCheck;
	private Button blackListButton;
	private Button whiteListButton;
    private ImageView settingsIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_sms_actions, container, false);
		
		removeIcon = (ImageView) layout.findViewById(R.id.img_remove);
        settingsIcon = (ImageView) layout.findViewById(R.id.img_sms_settings);
		numberText = (TextView) layout.findViewById(R.id.tvIncomingSmsNumber);
		messageText = (TextView) layout.findViewById(R.id.tvIncomingSmsMessage);
		reasonView = (BlockingReasonView) layout.findViewById(R.id.reason_view);
		spamCheck = (CheckBox) layout.findViewById(R.id.chkSpam);
		blackListButton = (Button) layout.findViewById(R.id.btnAddToBlackList);
		whiteListButton = (Button) layout.findViewById(R.id.btnAddToWhiteList);
		
		removeIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
		blackListButton.setOnClickListener(this);
		whiteListButton.setOnClickListener(this);
		layout.findViewById(R.id.btn_report_note).setOnClickListener(this);
		
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Checking first keeps refreshInfo from reading an empty registry; in that case no
		// animation starts.
		if (NumberRegistry.isEmpty()) {
            getActivity().finish();
		} else {
			refreshInfo();
			View view = getView();
			view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
		}
	}

	/**
	 * Loads next number
	 */
	private void refreshInfo() {
		// numberInfo is assigned only here, so the click handlers act on the entry last shown on
		// screen.
		numberInfo = NumberRegistry.takeLast();
		numberText.setText(numberInfo.number);			
		messageText.setText(numberInfo.message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_remove:
			refreshOrFinish();

            break;
		case R.id.btnAddToWhiteList:
			String number = numberInfo.number;
			// An empty number skips the whitelist call and the toast, but the screen still
			// advances to the next entry.
			if (!TextUtils.isEmpty(number)) {
				ThreadManager.addThread(number);
				Toast.makeText(getActivity(), getString(R.string.successfully_added_to_whitelist, number), Toast.LENGTH_SHORT).show();
			}
			refreshOrFinish();
			break;
		case R.id.btnAddToBlackList:
			number = numberInfo.number;
			if (!TextUtils.isEmpty(number)) {
				// Any existing block for the number is removed before the new rule, carrying the
				// reason picked in reasonView, is added.
				if (BlacklistManager.isNumberBlocked(number)) {
					BlacklistManager.removeNumber(number);					
				}

				BlockRule blockRule = new BlockRule(-1L, number, reasonView.getReason(), 1, 2, 1);
				boolean ok = BlacklistManager.addRule(blockRule);
				
				// The toast and the optional spam report happen only when addRule returns true.
				// The report runs on its own thread with the number and the message text, keeping
				// it off the UI thread.
				if (ok) {
					Toast.makeText(getActivity(), getString(R.string.successfully_added_to_blacklist, number), Toast.LENGTH_SHORT).show();
					
					// report spam sms
					if (spamCheck.isChecked()) {
						new SpamSmsReportThread(number, numberInfo.message, getActivity()).start();
					}
				}
			}
			refreshOrFinish();
			break;
		case R.id.btn_report_note:
			CustomDialog.showMessage(getActivity(), getString(R.string.report_call_log_notice), getString(R.string.report_this_number));
			break;
		case R.id.img_sms_settings:
			// Entry ids 0 and 1 are the ids SmsActionMenuListener switches on, so changing one
			// requires changing the other.
			final List<MenuEntry> menuEntries = new ArrayList<MenuEntry>();
			menuEntries.add(new MenuEntry(0, getString(R.string.not_show_again)));
			menuEntries.add(new MenuEntry(1, getString(R.string.close_all)));
			OnEntrySelectedListener listener = new SmsActionMenuListener(this);						
			PopupMenuHelper.show(getActivity(), menuEntries, listener, v);
			
			break;
		}
	}
	
	private void refreshOrFinish() {
		if (NumberRegistry.isEmpty()) {
			getActivity().finish();
		} else {
			refreshInfo();
		}
	}
}
