/*
 * Click handler for one row of a list dialog; it reports the row's index, then closes the dialog.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {

        private final ItemSelectedListener listener;

        private final int position;

        private final DialogBuilder builder;

        /**
         * The builder is kept only to reach its dialog, and the index is fixed when the row is
         * built.
         */
        DialogItemClickListener(ItemSelectedListener listener, int position, DialogBuilder builder) {
            this.listener = listener;
            this.position = position;
            this.builder = builder;
        }

        @Override
        public final void onClick(View v) {
            // On item selected
            listener.onItemSelected(position);

            // Then dismiss
            builder.dialog.dismiss();

        }
    }
