/*
 * Retrofit request interceptor that stamps every outgoing request with the app id header, then
 * adds the access token, push channel id and a user-agent header when each is available. The
 * constructor's context gates the last two: with a null context only the app id and token can be
 * sent.
 */
package com.renroria.android.network.retrofit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.urbanairship.UAirship;
import com.renroria.android.utils.AppSettings;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;

@Singleton
public class ApiHeaders implements RequestInterceptor {

    public static final String APP_ID = "YOUR_APP_ID";
    @Inject
    AppSettings appSettings;

    private Context context;

    public ApiHeaders(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("X-VV-App-Id", APP_ID);
        addAccessToken(request);
        addGCMId(request);
        addUserAgent(request);
    }

    private void addAccessToken(RequestFacade request) {
        // The token is read statically from AppSettings; with no token stored the request goes out
        // without that header.
        String accessToken = AppSettings.getAccessToken();
        if (accessToken != null) {
            request.addHeader("X-VV-Access-Token", accessToken);
        }
    }

    private void addGCMId(RequestFacade request) {
        if(context == null){
            return;
        }
        String gcmId = UAirship.shared().getPushManager().getChannelId();
        // Both null and empty channel ids leave the device header off.
        if (gcmId != null && !gcmId.isEmpty()) {
            request.addHeader("X-VV-Device-Id", gcmId);
        }
    }

    private void addUserAgent(RequestFacade request) {
        if (context == null) {
            return;
        }
        String appName;
        try {
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a fixed version when the package lookup fails, so the header is still
            // built.
            appName = "1.0.0";
        }
        String sdkVersion = Build.VERSION.RELEASE;
        // Yields, for example, "PetApp 2.3.1|android 8.0" from the package version name and the OS
        // release.
        String userAgent = String.format(Locale.getDefault(), "PetApp %s|android %s", appName, sdkVersion);
        if (!userAgent.isEmpty()) {
            request.addHeader("X-VV-Agent", userAgent);
        }
    }

}
