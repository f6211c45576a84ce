/*
 * Builds the flat key/value map of device, app, network and user details that every request to the
 * ad server carries. PlacementDataBuilder adds placement fields to it for ad requests.
 * DefaultAdProvider adds publisher, application, placement and sign fields to it for impression
 * reports. Values keep their Java types here, and HttpAdClient skips or removes null values when
 * sending.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.TelmeLiaConfig;
import com.telmelia.android.adsdk.ads.providers.models.AdAppInfoProvider;
import com.telmelia.android.adsdk.ads.user.Gender;
import com.telmelia.android.adsdk.ads.user.UserInfo;
import com.telmelia.android.adsdk.ads.utils.AdvertisingId;
import com.telmelia.android.adsdk.ads.utils.DeviceIds;
import com.telmelia.android.adsdk.ads.utils.IpUtils;
import com.telmelia.android.adsdk.ads.utils.NetworkUtils;
import com.telmelia.android.adsdk.ads.utils.PackageUtils;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonDataBuilder {
    /**
     * The timestamp is passed in rather than read here so the caller can put the same value into
     * its sign string, keeping "ts" and the signed text in step. A new map is returned on every
     * call, so callers may add to it.
     */
    static Map<String, Object> buildCommonData(@NonNull Context context, @NonNull UserInfo userInfo, @NonNull AdAppInfoProvider telephonyInfo, long timestamp) {
        // SimpleDateFormat is not thread-safe, so a fresh instance per call lets worker threads
        // build data concurrently. The UTC zone matches the literal Z suffix; for example,
        // timestamp 0 formats as 1970-01-01T00:00:00.000Z.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Map<String, Object> result = new HashMap<>();

        // IMEI and Android ID are included only when TelmeLiaConfig.isChinaMainland is set.
        if (TelmeLiaConfig.isChinaMainland) {
            result.put("imei", DeviceIds.getImei(context));
            result.put("android_id", DeviceIds.getAndroidId(context));
        }
        result.put("sdk_version_code", 5);

        // device date, time and locale
        String dateStr = dateFormat.format(new Date(timestamp));
        result.put("timestamp", dateStr != null ? dateStr : "");
        result.put("ts", timestamp);
        Locale locale = Locale.getDefault();
        result.put("device_locale", locale != null ? locale : "");

        // device, os
        result.put("device_brand", Build.BRAND);
        result.put("device", Build.DEVICE);
        result.put("device_model", Build.MODEL);
        result.put("os_version_code", Build.VERSION.SDK_INT);

        // network, check if connected to wifi or if it's a fast connection
        result.put("connected_to_wifi", String.valueOf(NetworkUtils.isWifiConnected(context)));
        result.put("using_fast_connection", String.valueOf(NetworkUtils.isFastConnection(context)));

        // application package name and installer, if available
        result.put("application_package_name", context.getPackageName());
        String value = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        result.put("application_installer_package_name", value != null ? value : "");

        // application version and installation time
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, context.getPackageName());
        // When package info cannot be read, the three version and install-time keys are left out
        // entirely rather than sent empty.
        if (packageInfo != null) {
            result.put("application_version_code", packageInfo.versionCode);
            result.put("application_installation_timestamp", packageInfo.firstInstallTime);
            result.put("application_last_updated_timestamp", packageInfo.lastUpdateTime);
        }

        // screen metrics
        final int[] screenSize = ScreenUtils.getScreenSize(context);
        result.put("screen_width", screenSize[0]);
        result.put("screen_height", screenSize[1]);

        // telephony info
        String info = telephonyInfo.getNetworkCountry(context);
        result.put("network_country", info != null ? info : "");

        info = telephonyInfo.getSimCountry(context);
        result.put("sim_country", info != null ? info : "");

        result.put("device_density", telephonyInfo.getDensity(context));

        result.put("device_density_code", ScreenUtils.getScreenInfo(context).densityCode);

        info = telephonyInfo.getSimOperatorName(context);
        result.put("sim_operator_name", info != null ? info : "");

        info = telephonyInfo.getCarrier(context);
        result.put("carrier", info != null ? info : "");

        result.put("user_id", userInfo.userId);
        result.put("user_group", userInfo.userGroup);
        result.put("age", userInfo.age);
        Gender gender = userInfo.gender;
        // Gender is sent by its enum constant name and left out when unset.
        if (gender != null) {
            result.put("gender", gender.name());
        }

        Logger.logDebug("AitypeDataBuilderBase, ### ad_id: " + AdvertisingId.getAdvertisingId(context));
        result.put("ad_id", AdvertisingId.getAdvertisingId(context));

        String deviceIp = IpUtils.getDeviceIp();
        Logger.logDebug("AitypeDataBuilderBase, ### device_ip: " + deviceIp);
        result.put("device_ip", deviceIp);

        result.put("os_type", 2);

        return result;
    }
}
