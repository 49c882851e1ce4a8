/*
 * Rebuilds the top-senders block of the message summary on the UI thread from the entries
 * SummaryLoadThread fetched. Each entry becomes an inflated row whose name, number and photo
 * depend on whether the number resolves to a contact name. Each row carries its number as tag and
 * has the fragment as click listener. After the rows, the entry counts are subtracted from the
 * total to decide whether the button for the full list is shown.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.usage.LabelEntry;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;

import java.util.List;

final class TopListRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final List<LabelEntry> topCallers;
    private final int totalCount;

    TopListRunnable(SummaryLoadThread loader, List<LabelEntry> topCallers, int totalCount) {
        this.loader = loader;
        this.topCallers = topCallers;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        // Clearing first stops rows from an earlier load from stacking up with the new ones.
        loader.owner.topCallerHolder.removeAllViews();

        View callerView;
        TextView callerStat;
        TextView nameText;
        TextView numberText;
        ImageView photoView;
        TextView caption;
        String name;
        for (LabelEntry topCaller : topCallers) {

            callerView = loader.owner.getActivity().getLayoutInflater()
                    .inflate(R.layout.list_item_analytics_top_call, loader.owner.topCallerHolder, false);
            callerView.setBackgroundResource(R.drawable.btn_selector_trans);
            nameText = (TextView) callerView.findViewById(R.id.text_caller_name);
            numberText = (TextView) callerView.findViewById(R.id.text_caller_number);
            callerStat = (TextView) callerView.findViewById(R.id.text_caller_time);

            photoView = (ImageView) callerView.findViewById(R.id.img_contact_photo);
            caption = (TextView) callerView.findViewById(R.id.text_contact_photo);
            // The branch below treats a result equal to the number as no contact name found.
            name = ContactUtils.lookupDisplayName(loader.owner.getActivity(), topCaller.label);
            PhotoCallback callback;
            callback = new SummaryPhotoCallback(loader.owner, photoView, caption, name);
            // A matched contact shows its name over the formatted number and loads the photo by
            // number. Otherwise the formatted number fills the name line, the number line is
            // hidden, and the placeholder appears at once, which is "#" when the caption starts
            // with a digit or '+'.
            if (!name.equals(topCaller.label)) {
                nameText.setText(name);
                callerView.findViewById(R.id.text_caller_number).setVisibility(View.VISIBLE);
                numberText.setText(ContactNames.getInstance().getDisplayText(topCaller.label));
                ContactUtils.loadPhotoByNumber(loader.owner.getActivity(), topCaller.label, photoView, callback);
            } else {
                nameText.setText(ContactNames.getInstance().getDisplayText(name));
                numberText.setVisibility(View.GONE);
                callback.onNoPhoto();
            }

            // value serves as this number's message count. It is shown here and subtracted from the
            // total below.
            callerStat.setText(String.valueOf(topCaller.value));
            // The raw number is the tag that MessageSummaryFragment.onClick reads to open that
            // number's messages.
            callerView.setTag(topCaller.label);
            callerView.setOnClickListener(loader.owner);

            loader.owner.topCallerHolder.addView(callerView);
        }

        // Xet va hien thi nut bam Xem tiep
        int otherCall = totalCount;
        for (LabelEntry entry : topCallers)
            otherCall -= (entry.value);
        final View showAllBtn = loader.owner.getView().findViewById(R.id.btn_top_caller);
        showAllBtn.setVisibility(otherCall > 0 ? View.VISIBLE : View.GONE);
    }
}
