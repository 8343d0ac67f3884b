// Stand-in for the Mapbox class, no renderer: keeps the access token a MapView needs.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    private static String accessToken;

    public static void start(Context context, String accessToken) {
        MapboxAccountManager.accessToken = accessToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }
}
