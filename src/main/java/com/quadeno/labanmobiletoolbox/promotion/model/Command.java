/*
 * Models one promotion command and moves it between bundled assets, JSON, Parcel, notifications
 * and PromoDatabase. The static loaders read an asset named by a prefix plus the carrier's enum
 * name, decrypt it, parse it into a set of commands deduplicated by md5, and hand that set to the
 * database. Each command holds its SMS functions and a validity window in epoch milliseconds,
 * which drive isExpired, getValidityText and the notification text. writeToParcel and the Parcel
 * constructor must keep the same field order, since buildNotification passes the command as an
 * intent extra.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.activity.CommandDetailActivity;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * name, parentId, priority and itemType are inherited from Item; this class reads and writes them
 * directly.
 */
public class Command extends Item implements Parcelable {

    /**
     * Converted to a String and passed as the key to deriveAndDecrypt for every asset parsed.
     */
    private static final byte[] decryptKey = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    /**
     * longDateFormat is used for dates outside the current year and shortDateFormat for the
     * current year; both take the default locale once, at class load.
     */
    private static final SimpleDateFormat longDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());

    /**
     * Reads the asset named offline_ plus the carrier's enum name, joins its lines without
     * separators and inserts the parsed commands for that carrier. A missing or unreadable asset
     * is caught and nothing is inserted.
     */
    public static void loadOfflineCommands(Context context, MobileOperator telco) {
        BufferedReader reader = null;
        String fname = "offline_" + telco.name();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fname), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            // Reads until readLine returns null; line breaks are dropped, so the asset content
            // must not depend on them.
            do {
                String str = reader.readLine();
                if (str != null) builder.append(str);
                if (str == null) break;
            } while (true);
            // A readable but empty asset still gives an empty set, which is passed on to
            // insertCommands.
            Set commands = parseCommands(builder.toString());
            PromoDatabase.getInstance(context).insertCommands(commands, telco);
        } catch (IOException e) {
            // missing or unreadable asset: nothing to load
        } finally {
            // Closing in finally releases the asset stream on success and on error; a failing
            // close is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Same flow as loadOfflineCommands, but reads favo_ plus the carrier name and passes the
     * result to insertFavourites instead of insertCommands.
     */
    public static void loadFavoriteCommands(Context context, MobileOperator telco) {

        BufferedReader reader = null;
        String fname = "favo_" + telco.name();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fname), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            do {
                String str = reader.readLine();
                if (str != null) builder.append(str);
                if (str == null) break;
            } while (true);
            // As with the offline loader, an empty asset passes an empty set to insertFavourites.
            Set commands = parseCommands(builder.toString());
            PromoDatabase.getInstance(context).insertFavourites(commands, telco);
        } catch (IOException e) {
            // missing or unreadable asset: nothing to load
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decrypts the whole text, then reads it as a JSON array of command objects. Empty input, or
     * text that does not parse as an array, gives an empty set, and an element that is not an
     * object is skipped on its own. Commands with the same non-empty md5 collapse to the first one
     * added, while commands with an empty or null md5 never equal another and are all kept.
     */
    private static Set<Command> parseCommands(String json) {

        Set<Command> set = new HashSet<>();
        if (!TextUtils.isEmpty(json)) {
            json = new SecretDecryptor().deriveAndDecrypt(new String(decryptKey), json);
            JSONArray jsonArr = null;
            try {
                jsonArr = new JSONArray(json);
            } catch (JSONException ignored) {
            }
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    try {
                        set.add(new Command(jsonArr.getJSONObject(i)));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        return set;
    }

    private MobileOperator telco;
    private String description;
    private String md5;
    private String smsContent;
    private String note;
    private int updateId;
    private int sortIndex;
    /**
     * Epoch milliseconds; 0 or less means no bound on that side of the validity window.
     */
    private long fromDate = 0;
    private long toDate = 0;
    private long iconIndex;
    private long cdId;
    /**
     * rowId, state and createOrder are never written to the Parcel, so a parcelled copy has them
     * at 0.
     */
    private long rowId;
    private int state;
    private long createOrder;
    private ArrayList<CommandFunction> functions;
    /**
     * Holds only non-empty strings; getSmsMd5SubContentJson writes it out as a JSON array.
     */
    private ArrayList<String> smsMd5SubContents;

    public Command() {
        super();
        this.smsMd5SubContents = new ArrayList<>();
        functions = new ArrayList<>();
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to either must be
     * mirrored in the other. smsMd5SubContents is not in the parcel and comes back empty.
     */
    protected Command(Parcel in) {
        smsMd5SubContents = new ArrayList<>();
        description = in.readString();
        md5 = in.readString();
        name = in.readString();
        smsContent = in.readString();
        itemType = ItemType.parseType(in.readString());
        note = in.readString();
        telco = MobileOperator.parse(in.readString());
        functions = new ArrayList<>();
        int funcCount = in.readInt();
        if (funcCount > 0) {
            for (int i = 0; i < funcCount; ++i) {
                // Each CommandFunction consumes its own fields from the same parcel in turn, so
                // its Parcel constructor must read exactly what its writeToParcel wrote. A count
                // of 0 leaves the list empty.
                addFunction(new CommandFunction(in));
            }
        }
        parentId = in.readInt();
        updateId = in.readInt();
        priority = in.readInt();
        sortIndex = in.readInt();
        fromDate = in.readLong();
        toDate = in.readLong();
        iconIndex = in.readLong();
        cdId = in.readLong();
    }

    /**
     * Maps JSON keys onto fields: category goes to parentId, status to state, stt to sortIndex,
     * icon to itemType, cDId to cdId and telcoName to telco.
     */
    public Command(JSONObject json) {
        super();
        this.smsMd5SubContents = new ArrayList<>();
        this.functions = new ArrayList<>();

        name = JsonUtils.getString(json, "name");
        parentId = JsonUtils.getInt(json, "category");
        description = JsonUtils.getString(json, "description");
        smsContent = JsonUtils.getString(json, "smsContent");
        updateId = JsonUtils.getInt(json, "updateId");
        md5 = JsonUtils.getString(json, "md5");
        fromDate = JsonUtils.getLong(json, "fromDate");
        toDate = JsonUtils.getLong(json, "toDate");

        JSONArray arr = JsonUtils.getJsonArray(json, "functions");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(arr, i);
            if (jsonObject != null) {
                CommandFunction cf = new CommandFunction(jsonObject);
                // Null array entries and functions reporting isIncomplete are left out, so the
                // list may be shorter than the JSON array.
                if (!cf.isIncomplete()) {
                    addFunction(cf);
                }
            }
        }
        note = JsonUtils.getString(json, "note");
        state = JsonUtils.getInt(json, "status");
        priority = JsonUtils.getInt(json, "priority");
        sortIndex = JsonUtils.getInt(json, "stt");

        arr = JsonUtils.getJsonArray(json, "smsMd5SubContent");
        for (int i = 0; i < arr.length(); i++) {
            // Empty strings from the array are dropped by addSmsMd5SubContent.
            addSmsMd5SubContent(JsonUtils.getString(arr, i));
        }

        itemType = ItemType.parseType(JsonUtils.getString(json, "icon"));
        cdId = JsonUtils.getLong(json, "cDId");
        telco = MobileOperator.parse(JsonUtils.getString(json, "telcoName"));
    }

    /**
     * A toDate of 0 or less means open-ended and never expires; for example, toDate 1000 against a
     * clock reading 2000 is expired.
     */
    public final boolean isExpired() {
        return toDate > 0 && toDate < System.currentTimeMillis();
    }

    public final void setTelco(MobileOperator telco) {
        this.telco = telco;
    }

    public final MobileOperator getTelco() {
        return this.telco;
    }

    /**
     * An unset carrier gives an empty string, and writeToParcel writes this value.
     */
    public final String getTelcoName() {
        return telco == null ? "" : telco.name();
    }

    public final String getDescription() {
        return description;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String value) {
        note = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final String getSmsContent() {
        return smsContent;
    }

    public final void setSmsContent(String value) {
        smsContent = value;
    }

    public final int getUpdateId() {
        return updateId;
    }

    public final void setUpdateId(int value) {
        updateId = value;
    }

    public final long getFromDate() {
        return fromDate;
    }

    public final void setFromDate(long value) {
        fromDate = value;
    }

    public final long getToDate() {
        return toDate;
    }

    public final void setToDate(long value) {
        toDate = value;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String value) {
        md5 = value;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this command.
     */
    public final ArrayList getFunctions() {
        return functions;
    }

    public final void addFunction(CommandFunction item) {
        if (functions == null) {
            functions = new ArrayList<>();
        }
        functions.add(item);
    }

    public final long getIconIndex() {
        return iconIndex;
    }

    public final void setIconIndex(long value) {
        iconIndex = value;
    }

    public final void addSmsMd5SubContent(String smsMd5SubContent) {
        if (!TextUtils.isEmpty(smsMd5SubContent)) {
            smsMd5SubContents.add(smsMd5SubContent);
        }
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public final long getRowId() {
        return rowId;
    }

    public final void setRowId(long value) {
        rowId = value;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int value) {
        state = value;
    }

    public final long getCreateOrder() {
        return createOrder;
    }

    public final void setCreateOrder(long value) {
        createOrder = value;
    }

    /**
     * Clears the network's stored commands, favourites and numbers before a full reload.
     */
    public static void clearNetwork(Context context, MobileOperator telco) {
        PromoDatabase.getInstance(context).clearNetwork(telco);
    }

    /**
     * Drops what the network holds and falls back to the bundled offline and favourite commands.
     */
    public static void reloadBundledCommands(Context context, MobileOperator telco) {
        // The clear runs before both loads; if an asset is missing, nothing is re-inserted for
        // that part, since the loaders swallow IOException.
        clearNetwork(context, telco);
        loadOfflineCommands(context, telco);
        loadFavoriteCommands(context, telco);
    }

    public final long getCdId() {
        return cdId;
    }

    public final void setCdId(long value) {
        cdId = value;
    }

    /**
     * For example, an iconIndex of 3 yields the base id plus 3; the long sum is narrowed to int.
     */
    public final int getIconResId() {
        // first promo icon drawable id offset by the icon index
        return (int) (2130837635L + iconIndex);
    }

    /**
     * Builds an auto-cancelling notification that opens CommandDetailActivity with this command as
     * a Parcelable extra, so it depends on writeToParcel.
     */
    public final Notification buildNotification(Context context) {
        Intent intent = new Intent(context, CommandDetailActivity.class);
        intent.putExtra("F3114", this);
        // The time-stamped action makes each intent distinct. PendingIntent matching ignores
        // extras, so with request code 0 and FLAG_UPDATE_CURRENT an identical action would reuse
        // one PendingIntent and overwrite the earlier command extra.
        intent.setAction("ACTION_OPEN_CMD_DETAIL_" + System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_promotion_notif)
                .setContentTitle(context.getString(R.string.promotion_available_, name))
                .setContentText(description)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent);
        // The expanded text falls back to smsContent when description is empty; the collapsed text
        // uses description as is.
        return notiBuilder
                .setStyle(new NotificationCompat.BigTextStyle().bigText(TextUtils.isEmpty(description) ? smsContent : description))
                .build();
    }

    /**
     * A null or empty function list makes this a no-op; otherwise each function normalizes its own
     * numbers.
     */
    public final void normalizeFunctionNumbers() {
        if (functions == null || functions.isEmpty()) {
            return;
        }
        for (CommandFunction function : functions) {
            function.normalizeNumbers();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(md5);
        dest.writeString(name);
        dest.writeString(smsContent);
        // itemType must be non-null here, since name() is called on it.
        dest.writeString(itemType.name());
        dest.writeString(note);
        dest.writeString(getTelcoName());
        // The count is written before the functions so the Parcel constructor knows how many to
        // read back.
        dest.writeInt(functions.size());
        for (CommandFunction item : functions) {
            item.writeToParcel(dest, flags);
        }
        dest.writeInt(parentId);
        dest.writeInt(updateId);
        dest.writeInt(priority);
        dest.writeInt(sortIndex);
        dest.writeLong(fromDate);
        dest.writeLong(toDate);
        dest.writeLong(iconIndex);
        dest.writeLong(cdId);
    }
    /**
     * Returns "0" when no start is set. Otherwise a date in the current year shows day and month
     * only, and a date in any other year adds two year digits.
     */
    private String formatFromDate() {
        if (fromDate < 1) {
            return "0";
        }
        // nam kh trung =  dd/MM/yy
        // = dd/MM
        String fromText;
        Calendar calFrom = Calendar.getInstance();
        calFrom.setTimeInMillis(fromDate);
        // Both years come from the default time zone, so the short form is chosen by local
        // calendar year.
        int yearTime = calFrom.get(Calendar.YEAR);
        int yearCurrent = Calendar.getInstance().get(Calendar.YEAR);
        if (yearTime == yearCurrent) {
            fromText = shortDateFormat.format(new Date(fromDate));
        } else {
            fromText = longDateFormat.format(new Date(fromDate));
        }
        return fromText;
    }

    /**
     * getValidityText calls this only when toDate is above 0, so the "Ever" result is not reached
     * from there.
     */
    private String formatToDate() {
        if (toDate < 1) {
            return "Ever";
        }
        // nam kh trung =  dd/MM/yy
        // = dd/MM
        String toText;
        Calendar calTo = Calendar.getInstance();
        calTo.setTimeInMillis(toDate);
        int yearTime = calTo.get(Calendar.YEAR);
        int yearCurrent = Calendar.getInstance().get(Calendar.YEAR);
        if (yearTime == yearCurrent) {
            toText = shortDateFormat.format(new Date(toDate));
        } else {
            toText = longDateFormat.format(new Date(toDate));
        }
        return toText;
    }

    /**
     * Truncates both bounds to local midnight so that same-day ranges can be detected. It then
     * picks a text by which bounds are set: only a start, only an end, both, or neither, which
     * gives an empty string.
     */
    public final String getValidityText(Context context) {
        Calendar calF = Calendar.getInstance();
        calF.setTimeInMillis(fromDate);
        calF.set(Calendar.HOUR_OF_DAY, 0);
        calF.set(Calendar.MINUTE, 0);
        calF.set(Calendar.SECOND, 0);
        calF.set(Calendar.MILLISECOND, 0);
        long fromDay = calF.getTimeInMillis();

        calF.setTimeInMillis(toDate);
        calF.set(Calendar.HOUR_OF_DAY, 0);
        calF.set(Calendar.MINUTE, 0);
        calF.set(Calendar.SECOND, 0);
        calF.set(Calendar.MILLISECOND, 0);
        long toDay = calF.getTimeInMillis();

        if (toDate < 1 && fromDate > 0) {
            return context.getString(R.string.command_from_date, formatFromDate());
        } else if (toDate > 0 && fromDate < 1) {
            return context.getString(R.string.command_to_date, formatToDate());
        } else if (toDate > 0 && fromDate > 0) {
            // Both bounds on one calendar day, for example 09:00 to 18:00 of the same date, give
            // the one-day text with the start date only.
            if (fromDay == toDay) {
                return context.getString(R.string.avai_promo_one_day_time, formatFromDate());
            } else {
                return context.getString(R.string.avai_promo_time, formatFromDate(), formatToDate());
            }
        } else {
            return "";
        }
    }

    /**
     * Serializes the sub-content list as a JSON array string; an empty list gives [].
     */
    public final String getSmsMd5SubContentJson(){
        JSONArray jArr = new JSONArray();
        for (String smsMd5SubContent : smsMd5SubContents) {
            jArr.put(smsMd5SubContent);
        }
        return jArr.toString();
    }
    /**
     * Each function contributes its own toJson result as one array element.
     */
    public final String getFunctionsJson(){
        JSONArray jArr = new JSONArray();
        for (CommandFunction item : functions) {
            jArr.put(item.toJson());
        }
        return jArr.toString();
    }

    /**
     * Two commands are equal exactly when both carry the same non-empty md5. All other fields are
     * ignored, which is what lets the set in parseCommands drop duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Command) || TextUtils.isEmpty(md5)) {
            return false;
        }
        return md5.equals(((Command) o).md5);
    }

    /**
     * Equal md5 values give equal hashes, which keeps HashSet lookups consistent with equals.
     */
    @Override
    public int hashCode() {
        return md5 == null ? 0 : md5.hashCode();
    }

    /**
     * Null fields print as the word null.
     */
    @Override
    public String toString() {
        return name + " " + description + " " + note;
    }

    /**
     * Android looks up this public static field by name to rebuild a Command from a Parcel.
     */
    public static final Creator CREATOR = new CommandCreator();
}
