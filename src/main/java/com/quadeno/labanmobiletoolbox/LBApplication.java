/*
 * Sets up app-wide work at each process start: it loads the token, initializes the SDK bridge,
 * schedules the daily promo check and the spam-regex action, starts an init task and
 * PhoneKitService, and tracks the device country in the static countryCode.
 */
package com.quadeno.labanmobiletoolbox;

import android.app.Application;
import android.content.Intent;
import android.location.Country;
import android.location.CountryDetector;
import android.location.CountryListener;
import android.os.Build;

import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.service.PhoneKitService;
import com.quadeno.labanmobiletoolbox.service.SchedulerService;

public class LBApplication extends Application {
    private CountryDetector countryDetector;
    private CountryListener countryListener;
    /**
     * Readable from anywhere; stays "VN" until a country is detected.
     */
    public static String countryCode = "VN";

    @Override
    public void onCreate() {
        super.onCreate();
        TokenStore.loadToken(this);
        SdkBridge.init(this);
        SchedulerService.scheduleDailyPromoCheck(this);
        AnalyticsDatabase.getInstance(this);
        new AppInitTask(this).execute();
        SchedulerService.scheduleRepeatingAction(this, "vn.com.vng.telcolutil.ACTION_START_RETRIEVE_SPAM_REGEX");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Fetched by its string service name; the listener is registered on the main looper,
            // so updates arrive on the main thread.
            countryDetector = (CountryDetector) getSystemService("country_detector");
            countryListener = new CountryDetectListener(this);
            countryDetector.addCountryListener(countryListener, getMainLooper());
            Country country = countryDetector.detectCountry();
            // detectCountry returns null while no country is known yet; the listener brings it later.
            if (country != null) countryCode = country.getCountryIso();
        }

        startService(new Intent(this, PhoneKitService.class));
    }

}
