/*
 * Shows the details of one promotion command, or only a message body, and lets the user add the
 * command to favourites or remove it. Callers start it through launch, launchForResult or
 * launchForMessage, which put a parcelable under the "F3114" or "97691" extra. onCreate reads
 * whichever extra is present, preferring the command, and finishes if neither yields a value. For
 * a command it builds a list header and lists the command's functions through SyntaxAdapter. The
 * options menu appears only when the command has functions; its two favourite items toggle against
 * PromoDatabase and report each change through setResult.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.ThemedActivity;
import com.quadeno.labanmobiletoolbox.blocker.BlockerNotifications;
import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

public class CommandDetailActivity extends ThemedActivity {
    /**
     * Set in onPrepareOptionsMenu together with removeFavouriteMenuItem; onOptionsItemSelected
     * changes their visibility, so the menu must have been prepared before a favourite action
     * runs.
     */
    private MenuItem addFavouriteMenuItem;
    /**
     * Read only from the "F3114" extra; stays null in message mode, which the menu methods treat
     * as "no favourite actions".
     */
    private Command command;
    private PromoDatabase favouriteStore;
    private Message message;
    private MenuItem removeFavouriteMenuItem;
    /**
     * Forced to true in message mode; in command mode it comes from the SHOW_MESSAGE extra and
     * makes the header show the SMS content instead of the description.
     */
    private boolean showMessage = false;

    /**
     * The boolean picks what the header shows: true gives the SMS text, false gives the
     * description.
     */
    public static void launch(Activity activity, Command command, boolean showMessage) {
        Intent intent = new Intent(activity.getApplicationContext(), CommandDetailActivity.class);
        intent.putExtra("F3114", command);
        intent.putExtra("SHOW_MESSAGE", showMessage);
        activity.startActivity(intent);
    }

    /**
     * Same extras as launch; the caller also receives the RESULT_OK intent set when a favourite is
     * added or removed.
     */
    public static void launchForResult(Activity activity, Command command, boolean showMessage, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), CommandDetailActivity.class);
        intent.putExtra("F3114", command);
        intent.putExtra("SHOW_MESSAGE", showMessage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets no command extra, so onCreate takes the message branch, hides the command layout and
     * shows only the body.
     */
    public static void launchForMessage(Activity activity, Message message) {
        Intent intent = new Intent(activity.getApplicationContext(), CommandDetailActivity.class);
        intent.putExtra("97691", message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.promotion_title);
        Intent intent = getIntent();
        // An intent with neither extra skips this block and reaches the finish call at the end.
        if (intent.hasExtra("97691") || intent.hasExtra("F3114")) {
            // If both extras are present, only the command is read and the message stays null.
            if (intent.hasExtra("F3114")) {
                this.command = intent.getParcelableExtra("F3114");
            } else {
                this.message = intent.getParcelableExtra("97691");
            }
            // A missing or null parcelable leaves both fields null, so the screen closes instead
            // of showing empty views.
            if (this.command == null && this.message == null) {
                finish();
                return;
            }
            this.favouriteStore = PromoDatabase.getInstance(getApplicationContext());
            setContentView(R.layout.activity_promo_command_detail);
            getSupportActionBar().setTitle("");
            Command cmd;
            // Message mode returns here, before the header and list are built; with command null,
            // hasSyntaxes is false and no options menu is inflated.
            if (this.command == null) {
                this.showMessage = true;
                findViewById(R.id.llCommandDetail).setVisibility(View.GONE);
                findViewById(R.id.llRequestSyntax).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvMessage)).setText(this.message.getBody());
                return;
            }
            // The command's icon resource id is used as the notification id, so opening the
            // details clears that notification.
            BlockerNotifications.cancelNotification(getApplicationContext(), this.command.getIconResId());
            this.favouriteStore.markSeen(this.command);
            this.showMessage = intent.getBooleanExtra("SHOW_MESSAGE", false);
            cmd = this.command;
            // Runs before getFunctions is handed to SyntaxAdapter, so the listed rows come from
            // the normalized command.
            cmd.normalizeFunctionNumbers();
            findViewById(R.id.llCommandDetail).setVisibility(View.VISIBLE);
            findViewById(R.id.llRequestSyntax).setVisibility(View.GONE);
            ListView lvSyntaxes = (ListView) findViewById(R.id.lvSyntaxes);
            // Inflated with the list as parent but not attached, so its layout params are
            // resolved; it is added as a header further down.
            View header = getLayoutInflater().inflate(R.layout.header_promo_command_detail, lvSyntaxes, false);
            TextView textTitle = (TextView) header.findViewById(R.id.text_dialog_title);
            if (TextUtils.isEmpty(cmd.name)) {
                textTitle.setVisibility(View.GONE);
            } else {
                textTitle.setText(cmd.name);
            }
            // The carrier label is shown only when SdkBridge reports it is available and neither
            // network-provider setting is OTHER; the name is upper-cased with the Vietnamese
            // locale.
            if (SdkBridge.isAvailable() && AppSettings.get2ndNetworkProvider(this) != MobileOperator.OTHER && AppSettings.getNetworkProvider(this) != MobileOperator.OTHER) {
                TextView textNetwork = (TextView) header.findViewById(R.id.text_network);
                textNetwork.setText(CarrierNameUtils.getCarrierName(this, cmd.getTelco()).toUpperCase(Locales.VIETNAMESE));
                textNetwork.setVisibility(View.VISIBLE);
            }
            TextView textCommand = (TextView) header.findViewById(R.id.text_command_sms);
            TextView textDescription = (TextView) header.findViewById(R.id.text_command_desc);
            if (this.showMessage) {
                textDescription.setVisibility(View.GONE);
                textCommand.setText(cmd.getSmsContent());
            } else {
                textCommand.setVisibility(View.GONE);
                if (TextUtils.isEmpty(cmd.getDescription())) {
                    textDescription.setVisibility(View.GONE);
                } else {
                    textDescription.setText(cmd.getDescription());
                }
            }
            TextView textTime = (TextView) header.findViewById(R.id.text_time);
            // Precedence: an expired command shows the "expired" text in red; otherwise empty
            // validity text hides the view; otherwise the text is shown, in blue when the start
            // date is still in the future.
            String expiryText = cmd.getValidityText(this);
            if (cmd.isExpired()) {
                textTime.setText(R.string.expired);
                textTime.setTextColor(Color.RED);
            } else if (TextUtils.isEmpty(expiryText)) {
                textTime.setVisibility(View.GONE);
            } else {
                textTime.setText(expiryText);
                if (cmd.getFromDate() > System.currentTimeMillis()) {
                    textTime.setTextColor(Color.BLUE);
                }
            }
            TextView textNote = (TextView) header.findViewById(R.id.text_command_note);
            if (TextUtils.isEmpty(cmd.getNote())) {
                textNote.setVisibility(View.GONE);
            } else {
                textNote.setText(cmd.getNote());
            }
            // The header is added before setAdapter, so list position 0 is the header and adapter
            // items start at position 1.
            lvSyntaxes.addHeaderView(header);
            SyntaxAdapter adapter = new SyntaxAdapter(this, cmd.getFunctions());
            lvSyntaxes.setAdapter(adapter);
            lvSyntaxes.setOnItemClickListener(new CommandFunctionClickListener(this, adapter, cmd));
            return;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated when there is no command or it has no functions, so the favourite
        // items exist only in that case.
        if (hasSyntaxes()) {
            getMenuInflater().inflate(R.menu.menu_promo_cmd_detail, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs every time the menu is prepared, so the shown item always matches the current
        // favourite state in the store.
        if (hasSyntaxes()) {
            this.addFavouriteMenuItem = menu.findItem(R.id.action_add_to_favourite);
            this.removeFavouriteMenuItem = menu.findItem(R.id.action_remove_from_favourite);
            if (this.favouriteStore.isFavourite(this.command)) {
                this.addFavouriteMenuItem.setVisible(false);
                this.removeFavouriteMenuItem.setVisible(true);
            } else {
                this.addFavouriteMenuItem.setVisible(true);
                this.removeFavouriteMenuItem.setVisible(false);
            }
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean hasSyntaxes() {
        return this.command != null && !this.command.getFunctions().isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_to_favourite || id == R.id.action_remove_from_favourite) {
            Intent intent;
            // Without a command the favourite items report the event as unhandled.
            if (this.command != null) {
                boolean isFavourite = this.favouriteStore.isFavourite(this.command);
                if (id == R.id.action_add_to_favourite) {
                    // Adding needs an available command; an expired or not-yet-started one only
                    // gets a toast.
                    if (isAvailable(this.command)) {
                        // A command that is already a favourite skips the store and the result,
                        // but the menu still flips and the toast still shows.
                        if (!isFavourite) {
                            this.favouriteStore.addFavourite(this.command, this.command.getTelco());
                            intent = new Intent("com.quadeno.labanmobiletoolbox.promotion.ACTION_ADD_TO_FAVOURITE");
                            intent.putExtra("F3114", this.command);
                            // The intent carries the command back to a caller that used
                            // launchForResult.
                            setResult(RESULT_OK, intent);
                        }
                        this.addFavouriteMenuItem.setVisible(false);
                        this.removeFavouriteMenuItem.setVisible(true);
                        showToast(R.string.added_2_favourite_toast);
                    } else {
                        showToast(R.string.command_not_available);
                    }
                } else if (id == R.id.action_remove_from_favourite) {
                    if (isFavourite) {
                        // Removal uses the command's own telco, as adding did.
                        this.favouriteStore.removeFavourite(this.command, this.command.getTelco());
                        intent = new Intent("com.quadeno.labanmobiletoolbox.promotion.ACTION_REMOVE_FROM_FAVOURITE");
                        intent.putExtra("F3114", this.command);
                        setResult(RESULT_OK, intent);
                        // A removed command that is no longer available closes the screen at once,
                        // skipping the menu and the toast.
                        if (!isAvailable(this.command)) {
                            finish();
                            return true;
                        }
                    }
                    this.addFavouriteMenuItem.setVisible(true);
                    this.removeFavouriteMenuItem.setVisible(false);
                    showToast(R.string.removed_from_favourite_toast);
                }
                return true;
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both bounds are strict: with fromDate equal to the current time the result is false, as it
     * is for any expired command.
     */
    private static boolean isAvailable(Command command) {
        return command != null && !command.isExpired() && command.getFromDate() < System.currentTimeMillis();
    }
}
