package app.base.shared.lib.platform;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import java.util.Locale;

import app.di2.AppContainer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The region the user is in, as an upper-case ISO country code ("US"); the sign-up form preselects
 * the email consent by it. The tree has no server call for the region, so it is read from the
 * device: the mobile network's country, else the SIM's, else the locale's.
 */
public class RegionInfo {

    public final String countryCode;

    public RegionInfo(String countryCode) {
        this.countryCode = countryCode;
    }

    /** Null when no source knows the country. */
    public String getCountryCode() {
        return countryCode;
    }

    /** Looks the region up off the main thread and keeps it on the service for the session. */
    public static Single<RegionInfo> load(final Service service) {
        return Single.fromCallable(() -> {
            RegionInfo regionInfo = new RegionInfo(deviceCountry(AppContainer.instance.getContext()));
            service.regionInfo = regionInfo;
            return regionInfo;
        }).subscribeOn(Schedulers.io());
    }

    private static String deviceCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? null : country.toUpperCase(Locale.US);
    }
}
