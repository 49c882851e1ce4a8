/*
 * Shows a dialog with a progress bar and an "n/max" text. Callers set the maximum with setMax,
 * then call increment once per finished step; each call returns this for chaining.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

public final class ProgressBarDialog extends DialogBuilder {

    ProgressBar progressBar;

    TextView progressText;

    public ProgressBarDialog(Context context) {
        super(context);
        // Inflated with a null parent and set as the builder's content before the two views are
        // looked up in it.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_progress_bar, null);
        setContentView(content);

        progressBar = (ProgressBar) content.findViewById(R.id.progress_bar);
        progressText = (TextView) content.findViewById(R.id.text_process);
    }

    public final ProgressBarDialog setMax(int max) {
        progressBar.setMax(max);
        return this;
    }

    public final ProgressBarDialog increment() {
        // ProgressBar clamps progress at max, so extra calls stop at a reading like 10/10.
        progressBar.setProgress(progressBar.getProgress() + 1);
        // The text is built from the bar's values after the update, so with max 10 and progress 3
        // it reads "4/10".
        progressText.setText(progressBar.getProgress() + "/" +
                progressBar.getMax());
        return this;
    }
}
