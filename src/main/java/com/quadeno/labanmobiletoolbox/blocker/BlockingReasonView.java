/*
 * Provides a vertical compound view for choosing a blocking reason from a spinner filled by
 * BlockReasonUtils.getReasonList. A free-text box appears only while the "others" entry is
 * selected. onItemSelected shows or hides that box together with the soft keyboard. getReason
 * turns the current selection into the string to store. Entries are matched by comparing against
 * resource strings, so the reason list must contain those exact strings.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quadeno.callsmsblocker.RecentNumbers;
import com.quadeno.labanmobiletoolbox.R;

public class BlockingReasonView extends LinearLayout implements AdapterView.OnItemSelectedListener
{
  private Spinner reasonSpinner;
  private EditText customReasonText;

  public BlockingReasonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.layout_blocking_reason, this);
    reasonSpinner = (Spinner) findViewById(R.id.spinner_reasons);
    customReasonText = (EditText) findViewById(R.id.text_custom_reason);

    reasonSpinner.setAdapter(new ReasonAdapter(this, getContext(),
      BlockReasonUtils.getReasonList(getContext())));
    reasonSpinner.setOnItemSelectedListener(this);

    // The custom-reason box stays hidden until the "others" entry is selected.
    customReasonText.setVisibility(View.GONE);
  }

  public String getReason()
  {
    // The default entry maps to an empty string. The "others" entry maps to the trimmed typed
    // text, recorded in RecentNumbers when non-empty. Any other entry is returned as its label.
    String reason = (String) reasonSpinner.getSelectedItem();
    if (getContext().getString(R.string.block_reason_default).equals(reason))
    {
      reason = "";
    }
    else if (getContext().getString(R.string.block_reason_others).equals(reason))
    {
      reason = customReasonText.getText().toString().trim();
      if (!TextUtils.isEmpty(reason))
      {
        RecentNumbers.getInstance(getContext()).addRecentNumber(reason.trim());
      }
    }
    return reason;
  }

  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    String selectedReason = (String) parent.getItemAtPosition(position);
    if (getContext().getString(R.string.block_reason_others).equals(selectedReason))
    {
      customReasonText.setVisibility(VISIBLE);
      // Focuses the box and asks for the keyboard so the user can type right away. Picking any
      // other entry hides both again.
      customReasonText.requestFocus();
      ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(customReasonText, InputMethodManager.SHOW_IMPLICIT);
    }
    else
    {
      customReasonText.setVisibility(GONE);
      ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(customReasonText.getWindowToken(), 0);
    }
  }

  @Override public void onNothingSelected(AdapterView<?> parent)
  {

  }
}
