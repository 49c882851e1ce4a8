/*
 * Settings screen for the call timer. onCreate loads each stored value from AppSettings into its
 * view, and every change is written straight back: checkbox changes in onCheckedChanged, the
 * spinner in onItemSelected, and the minute and time pickers through MinutesPickListener,
 * FromTimeSetListener and ToTimeSetListener. Those listeners update minutesText, fromText and
 * toText directly, which is why these fields are package-visible. The on/off switch lives in the
 * action bar, and toggling it enables or disables every other control.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.ArrayUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.NumberPickerDialogs;

/**
 * CallTimer home 선택 화면
 */
public class CallTimerHomeActivity extends DrawerActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created only in onCreateOptionsMenu, so it stays null until the options menu has been built.
     */
    private CheckBox enableCheckBox;

    TextView minutesText;
    private Spinner actionSpinner;
    private CheckBox scheduleCheckBox;
    TextView fromText;
    TextView toText;
    private View scheduleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.call_timer);
        setContentView(R.layout.activity_timer_home);

        minutesText = (TextView) findViewById(R.id.text_timer_minutes);
        minutesText.setText(String.valueOf(AppSettings.getCallTimerMinutes(this)));
        // The spinner background makes the plain text views look like drop-downs that open a
        // picker when tapped.
        minutesText.setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.abc_spinner_mtrl_am_alpha));
        minutesText.setOnClickListener(this);

        actionSpinner = (Spinner) findViewById(R.id.spinner_timer_actions);
        // Spinner rows come from R.array.timer_action, so their order must match
        // AppSettings.timerActionOrder.
        actionSpinner.setAdapter(new ArrayAdapter<>(
                this,
                R.layout.spinner_item_1line,
                getResources().getStringArray(R.array.timer_action)));
        actionSpinner.setOnItemSelectedListener(this);
        // Stored action value maps to a spinner position through timerActionOrder, the reverse of
        // onItemSelected; animate is false.
        actionSpinner.setSelection(ArrayUtils.indexOf(AppSettings.timerActionOrder, AppSettings.getCallTimerAction(this)), false);

        scheduleCheckBox = (CheckBox) findViewById(R.id.check_timer_schedule);
        scheduleLayout = findViewById(R.id.layout_schedule_setting);

        fromText = (TextView) findViewById(R.id.text_schedule_from);
        fromText.setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.abc_spinner_mtrl_am_alpha));

        toText = (TextView) findViewById(R.id.text_schedule_to);
        toText.setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.abc_spinner_mtrl_am_alpha));

        scheduleCheckBox.setOnCheckedChangeListener(this);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);

        // The stored enabled flag sets the starting state of the controls here; after that,
        // onCheckedChanged keeps them in step with the action-bar switch.
        boolean enabled = AppSettings.isCallTimerEnabled(this);
        minutesText.setEnabled(enabled);
        actionSpinner.setEnabled(enabled);
        scheduleCheckBox.setEnabled(enabled);
        fromText.setEnabled(enabled);
        toText.setEnabled(enabled);

        int[] from = AppSettings.getCallTimerScheduleFrom(this);
        int[] to = AppSettings.getCallTimerScheduleTo(this);
        // The listener was registered above and fires only when the state actually changes. So a
        // stored true shows scheduleLayout through onCheckedChanged, while a stored false leaves
        // its visibility as the layout defines it.
        scheduleCheckBox.setChecked(AppSettings.isCallTimerScheduled(this));
        // Hours and minutes are zero-padded, e.g. 7 and 5 become "07:05", the same format that the
        // time-set listeners write.
        fromText.setText(String.format("%02d:%02d", from[0], from[1]));
        toText.setText(String.format("%02d:%02d", to[0], to[1]));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        View switchView = getLayoutInflater().inflate(R.layout.menu_item_switch, null);

        MenuItem item = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.call_timer);
        MenuItemCompat.setActionView(item, switchView);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        enableCheckBox = (CheckBox) switchView.findViewById(R.id.check_timer_enable);
        // The listener is attached before setChecked, so a stored true triggers onCheckedChanged,
        // which writes the same value back and re-applies the enabled state.
        enableCheckBox.setOnCheckedChangeListener(this);
        enableCheckBox.setChecked(AppSettings.isCallTimerEnabled(this));

        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Any checkbox other than the schedule one is treated as the enable switch; only these two
        // checkboxes register this listener.
        if (compoundButton.getId() == R.id.check_timer_schedule) {
            AppSettings.setCallTimerScheduled(this, checked);
            scheduleLayout.setVisibility(checked ? View.VISIBLE : View.GONE);

        } else {
            AppSettings.setCallTimerEnabled(this, checked);

            minutesText.setEnabled(checked);
            actionSpinner.setEnabled(checked);
            scheduleCheckBox.setEnabled(checked);
            fromText.setEnabled(checked);
            toText.setEnabled(checked);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == minutesText) {
            // Passes 60 and the stored minute count as the current value; MinutesPickListener
            // saves the value the user picks.
            NumberPickerDialogs.showNumberPicker(
                    this,
                    R.string.select_timer_time,
                    60,
                    AppSettings.getCallTimerMinutes(this),
                    new MinutesPickListener(this));

        } else if (view == fromText) {
            // The picker opens at the stored time rather than parsing the text view; the final
            // true requests 24-hour mode.
            int[] from = AppSettings.getCallTimerScheduleFrom(this);
            new TimePickerDialog(this, new FromTimeSetListener(this), from[0], from[1], true).show();

        } else if (view == toText) {
            int[] to = AppSettings.getCallTimerScheduleTo(this);
            new TimePickerDialog(this, new ToTimeSetListener(this), to[0], to[1], true).show();

        } else {
            // Clicks from any other view are passed on to DrawerActivity.
            super.onClick(view);
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Stores timerActionOrder[position], so position must stay within that array.
        AppSettings.setCallTimerAction(this, AppSettings.timerActionOrder[position]);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
