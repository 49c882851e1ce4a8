/*
 * Matches an incoming SMS against stored promotion commands and records whether a registration
 * failed or succeeded. processSms builds a Message from the PDUs with the SmsMessageUtils helpers,
 * normalizes its body and asks PromoDatabase for candidate commands. It then checks each command's
 * functions in order. The first function that recognises a fail or success reply tags the message
 * with the command's telco and hands off to saveRecord, which updates that command's history row
 * for the operator. The result is true only when a row was updated and the delete-ads setting is
 * on.
 */
package com.quadeno.labanmobiletoolbox.promotion.receiver;

import android.content.Context;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.receiver.SmsMessageUtils;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.util.List;

public final class PromotionSmsReceiver extends SmsMessageUtils {
    public static boolean processSms(Context context, SmsMessage[] messages) {
        String address = getSenderAddress(messages);
        long date = getTimestamp(messages);
        String body = joinMessageBodies(messages);
        Message message = new Message(address, body, date, Telephony.Sms.MESSAGE_TYPE_INBOX, null);
        // The normalized body is used both for the database lookup and for every fail and success
        // test, so all of them see the same text.
        String normalizedMessageBody = message.normalizeBody();

        PromoDatabase db = PromoDatabase.getInstance(context);

        List<Command> commands = db.findCommandsByFunctionText(normalizedMessageBody);
        for (Command command : commands) {
            List<CommandFunction> functions = command.getFunctions();
            for (CommandFunction function : functions) {
                // Fail is checked before success within each function, so a body matching both is
                // recorded as state 2; the first match returns, leaving later functions and
                // commands unchecked.
                if (function.containsRegFailSms(normalizedMessageBody)) {
                    message.setOperator(command.getTelco());
                    return saveRecord(context, 2, command, message) && AppSettings.isDeleteAdsSms(context);
                } else if (function.containsRegSuccessSms(normalizedMessageBody)) {
                    message.setOperator(command.getTelco());
                    return saveRecord(context, 1, command, message) && AppSettings.isDeleteAdsSms(context);
                }
            }
        }
        // No command or function matched, so nothing is recorded and false is returned.
        return false;
    }

    /**
     * History is read and written per operator taken from the message, so setOperator must run
     * before this call; when no row equals the command, false is returned and processSms returns
     * false as well.
     */
    private static boolean saveRecord(Context context, int state, Command command, Message message) {
        PromoDatabase db = PromoDatabase.getInstance(context);
        // The newest history row of the matched command takes the result.
        for (CommandRecord entry : (List<CommandRecord>) db.getHistory(message.getOperator())) {
            if (command.equals(entry.command)) {
                // The state field receives the result type from the caller: 1 for success, 2 for fail.
                entry.state = state;
                db.saveHistoryEntry(entry, message.getOperator());
                return true;
            }
        }
        return false;
    }
}
