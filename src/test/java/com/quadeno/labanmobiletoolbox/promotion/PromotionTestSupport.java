/*
 * Builds the shared fixtures for the promotion tests: a local BackendServer serving a temporary
 * copy of the stubs/backend/data files, a fresh app process pointed at it through system
 * properties, and helpers that read back what the app stored or started. startBackend must run
 * first, because addCommands edits the copied folder it records in data. The server rereads
 * promotion.json on every promotion request, so entries added mid-test show up on the app's next
 * sync and the checked-in files are never touched. smsReceived builds the SMS_RECEIVED broadcast
 * that tests hand to the app's receivers.
 */
package com.quadeno.labanmobiletoolbox.promotion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/** Fixtures of the promotion tests: the backend stand-in on a copy of its data, a phone, a new process. */
final class PromotionTestSupport {
    /**
     * Shared by every helper and overwritten by each startBackend call; addCommands writes into
     * whatever folder the last call created.
     */
    static BackendServer server;
    static File data;

    /** Starts the stand-in on a copy of its data files and points the promotion requests at it. */
    static Application startBackend() throws Exception {
        // Each call gets a new temporary folder, so edits from one test cannot leak into the next
        // test's data.
        data = Files.createTempDirectory("promo").toFile();
        // The folder is resolved against the working directory, and only plain files are copied,
        // so subfolders such as updates/ are absent from the copy.
        for (File f : new File("stubs/backend/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        server = new BackendServer(data.getPath());
        String base = "http://127.0.0.1:" + server.start(0);
        // These are set before freshProcess, so they are already present when the new process
        // comes up.
        System.setProperty("promotion.sync.url", base + "/promotion/sync");
        System.setProperty("promotion.numbers.url", base + "/promotion/numbers");
        System.setProperty("promotion.command.url", base + "/promotion/command");
        Application app = AppTestSupport.freshProcess();
        // Granting READ_PHONE_STATE lets the app read the device id that is set next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The server accepts a request only when its rqc matches the md5 of the imei plus tmp, so
        // this id takes part in every signed request.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Operator matters here: the server sync and the command lookup below both keep only this
        // operator's commands.
        AppSettings.setNetworkProvider(app, MobileOperator.VIETTEL);
        return app;
    }

    /** Adds command entries to the stand-in's data, as a later server update does. */
    static void addCommands(String... commands) throws Exception {
        File file = new File(data, "promotion.json");
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The new text goes before the last ']' in the file, which must close the commands array
        // and already hold an entry, since a comma always precedes the new ones. For example,
        // ...{"a":1}]} plus {"b":2} becomes ...{"a":1},{"b":2}]}. Each argument must be a JSON
        // object text.
        int end = json.lastIndexOf(']');
        json = json.substring(0, end) + "," + String.join(",", commands) + json.substring(end);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The stored command of that name among the network's active ones, or null. */
    static Command command(Context context, MobileOperator network, String name) {
        // Entries of types other than Command are skipped. If two commands share a name, the first
        // one returned wins.
        for (Object item : PromoDatabase.getInstance(context).getCommandsForNetwork(network)) {
            if (item instanceof Command && name.equals(((Item) item).name)) return (Command) item;
        }
        return null;
    }

    /** The last start of that service among the services the app started. */
    static Intent startedService(Application app, Class<?> service) {
        Intent found = null;
        // The loop keeps overwriting found, so the result is the latest start of that service, or
        // null if it was never started.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) found = intent;
        }
        return found;
    }

    /** An incoming SMS broadcast as the radio delivers it (GSM 7-bit SMS-DELIVER). */
    static Intent smsReceived(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);      // no service centre address
        pdu.write(0x04);   // SMS-DELIVER
        // The address length counts digits, not bytes, so sender should hold digits only;
        // "0912345678" gives 10.
        pdu.write(sender.length());
        // numberToCalledPartyBCD gives the type-of-address byte followed by the digits as swapped
        // BCD nibbles.
        pdu.write(PhoneNumberUtils.numberToCalledPartyBCD(sender));
        pdu.write(new byte[]{0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0}); // PID, DCS, time stamp
        // The packed result begins with the septet count, which serves as the user-data length
        // field. Characters outside the GSM alphabet make this call throw.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
        // The "3gpp" format tells the platform parser to read each pdu as a GSM message rather
        // than CDMA.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
