/*
 * Builds and shows the confirmation dialog for sending one function of a promotion command by SMS.
 * show creates a DialogBuilder, and the private constructor inflates the layout, fills or hides
 * the syntax, fee and number rows, and attaches one of the send listeners to the buttons. show
 * then adds the title and content view and displays the dialog. The listeners and the text watcher
 * keep a reference to this object and read its command, function and syntaxInput when the user
 * acts, not when the dialog is built.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.utils.CallLogUtils;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

public final class SendConfirmDialog {

    /**
     * Package-private so the send listeners can read these fields when a button is clicked.
     */
    Command command;
    CommandFunction function;
    EditText syntaxInput;

    private View view;

    /**
     * Must run before show calls setContentView, since it fills view and wires the buttons.
     */
    private SendConfirmDialog(Activity activity, DialogBuilder dialogBuilder, Command command, CommandFunction function, SendCompleteCallback callback) {
        this.command = command;
        this.function = function;

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_promo_confirm_send_syntax, null);
        syntaxInput = (EditText) view.findViewById(R.id.edtSyntax);
        String syntax = function.getSyntax();
        String fee = function.getFee();
        String number = function.getFirstNumber();
        // An empty syntax hides the whole row; an editable one goes into the EditText with the
        // cursor at its end; any other syntax is shown read-only.
        if (TextUtils.isEmpty(syntax)) {
            view.findViewById(R.id.llSyntax).setVisibility(View.GONE);
        } else if (function.getNeedEdit()) {// nội dung def in sẵn
            view.findViewById(R.id.tvSyntax).setVisibility(View.GONE);
            syntaxInput.setVisibility(View.VISIBLE);
            syntaxInput.setText(syntax);
            syntaxInput.setSelection(syntax.length());
            // Attached after setText, so the prefilled text does not fire it; the button state
            // changes only once the user edits.
            syntaxInput.addTextChangedListener(new SyntaxTextWatcher(SendConfirmDialog.this, dialogBuilder));
            dialogBuilder.adjustForKeyboard();
        } else {
            TextView syntaxTextView = (TextView) view.findViewById(R.id.tvSyntax);
            syntaxTextView.setText(syntax);
        }
        if (TextUtils.isEmpty(fee)) {
            view.findViewById(R.id.llFee).setVisibility(View.GONE);
        } else {
            TextView feeTextView = (TextView) view.findViewById(R.id.tvFee);
            feeTextView.setText(fee);
        }
        if (TextUtils.isEmpty(number)) {
            view.findViewById(R.id.llNumber).setVisibility(View.GONE);
        } else {
            TextView numberTextView = (TextView) view.findViewById(R.id.tvNumber);
            numberTextView.setText(number);
        }

        // When the SDK is usable and multi-SIM is on, the choice of buttons depends on which SIM
        // label contains the command's carrier name.
        if (SdkBridge.isAvailable() && SdkBridge.getManager().isMultiSimEnabled()) {
            String simLabel1 = SdkBridge.getPrimaryLabel();
            // An empty primary label falls back to the operator name of SIM 1. A label that stays
            // null counts as empty.
            if (TextUtils.isEmpty(simLabel1))
                simLabel1 = CallLogUtils.getSimOperatorName(activity.getApplicationContext());
            // Lowercasing both sides with the Vietnamese locale makes the contains checks
            // case-insensitive; a missing label becomes an empty string, which contains no
            // non-empty carrier name.
            simLabel1 = TextUtils.isEmpty(simLabel1) ? "" : simLabel1.toLowerCase(Locales.VIETNAMESE);
            String simLabel2 = SdkBridge.getSecondaryLabel();
            simLabel2 = TextUtils.isEmpty(simLabel2) ? "" : simLabel2.toLowerCase(Locales.VIETNAMESE);
            String telcoLabel = CarrierNameUtils.getCarrierName(activity, command.getTelco()).toLowerCase(Locales.VIETNAMESE);

            // When exactly one label matches, only that SIM is offered. Example: with labels
            // "alpha net" and "beta" and carrier "Alpha", only SIM 1 is offered.
            if (simLabel1.contains(telcoLabel) && !simLabel2.contains(telcoLabel)) {
                dialogBuilder.setPositiveButton(activity.getString(R.string.sim1, simLabel1), new SendSim1Listener(SendConfirmDialog.this, activity, callback));

            } else if (simLabel2.contains(telcoLabel) && !simLabel1.contains(telcoLabel)) {
                dialogBuilder.setPositiveButton(activity.getString(R.string.sim2, simLabel2), new SendSim2Listener(SendConfirmDialog.this, activity, callback));

            } else {
                // When both labels match or neither does, for example two empty labels, both SIMs
                // are offered, stacked vertically, with SIM 1 on the negative button.
                dialogBuilder.setVertical();
                dialogBuilder.setNegativeButton(activity.getString(R.string.sim1, simLabel1), new SendFallbackSim1Listener(SendConfirmDialog.this, activity, callback));

                dialogBuilder.setPositiveButton(activity.getString(R.string.sim2, simLabel2), new SendFallbackSim2Listener(SendConfirmDialog.this, activity, callback));
            }
        } else {
            dialogBuilder.setPositiveButton(R.string.send, new SendDefaultListener(SendConfirmDialog.this, activity, callback));
        }
    }

    /**
     * Does nothing for a null function; command must be non-null, since its name becomes the
     * title.
     */
    public static void show(Activity activity, Command command, CommandFunction function, SendCompleteCallback callback) {

        if (function == null) {
            return;
        }

        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        SendConfirmDialog dialog = new SendConfirmDialog(activity, dialogBuilder, command, function, callback);

        dialogBuilder.setTitle(command.name);
        dialogBuilder.setContentView(dialog.view);
        dialogBuilder.show();
    }
}
