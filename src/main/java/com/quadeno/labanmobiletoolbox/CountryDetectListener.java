/*
 * Country callback that stores each detected ISO country code in the static
 * LBApplication.countryCode field.
 */
package com.quadeno.labanmobiletoolbox;

import android.location.Country;
import android.location.CountryListener;

final class CountryDetectListener implements CountryListener {
    final LBApplication application;

    CountryDetectListener(LBApplication app) {
        this.application = app;
    }

    @Override
    public synchronized void onCountryDetected(Country country) {
        // Overwrites any earlier value; the lock held is this listener's, not LBApplication's.
        LBApplication.countryCode = country.getCountryIso();
    }
}
