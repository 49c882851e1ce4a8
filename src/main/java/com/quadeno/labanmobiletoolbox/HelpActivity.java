/*
 * Shows help text chosen by the HELP_PARAM extra that startHelp puts in the launching Intent.
 */
package com.quadeno.labanmobiletoolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class HelpActivity extends ThemedActivity {

    public static void startHelp(Activity activity, String helpName) {
        Intent helpIntent = new Intent(activity, HelpActivity.class);
        helpIntent.putExtra("HELP_PARAM", helpName);
        activity.startActivity(helpIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_help);
        Intent intent = getIntent();
        // With no Intent or an empty HELP_PARAM, the method returns before setContentView, so only
        // the title is set.
        if (intent == null)
            return;

        String helpParam = intent.getStringExtra("HELP_PARAM");
        if (TextUtils.isEmpty(helpParam))
            return;

        setContentView(R.layout.activity_help);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        // Only BLOCKER and PROMOTION set text; any other value leaves tvContent as the layout
        // defines it.
        if (helpParam.equals("BLOCKER")) {
            tvContent.setText(R.string.blocker_help_content);
        } else if (helpParam.equals("PROMOTION")) {
            tvContent.setText(R.string.promotion_help_content);
        } else if (helpParam.equals("STATISTICS")) {
        } else if (helpParam.equals("TIMER")){
        }
    }
}
