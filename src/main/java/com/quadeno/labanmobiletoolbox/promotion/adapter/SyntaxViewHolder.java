/*
 * Keeps the three text views of a syntax row so SyntaxAdapter looks them up once per inflated row.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

final class SyntaxViewHolder {
    TextView syntaxText;
    TextView noteText;
    TextView typeText;

    SyntaxViewHolder(View view) {
        syntaxText = (TextView) view.findViewById(R.id.btSyntax);
        noteText = (TextView) view.findViewById(R.id.textNote);
        typeText = (TextView) view.findViewById(R.id.textSyntaxType);
    }
}
