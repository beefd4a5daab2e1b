// Stand-in for the TalkingData analytics SDK: ids made once per install and kept in SharedPreferences,
// and each record written to Android's log (tag TCAgent) in place of the upload.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TCAgent {
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static String app;

    public static void init(Context context, String appKey, String channelId) {
        app = appKey + "/" + channelId;
        record("init");
    }

    public static String getOAID(Context context) {
        return installId(context, "oaid");
    }

    public static String getDeviceId(Context context) {
        return installId(context, "deviceId");
    }

    public static void onLogin(String id, TDProfile.ProfileType type, String name) {
        record("login " + id + " " + type + " " + name);
    }

    public static void onRegister(String id, TDProfile.ProfileType type, String name) {
        record("register " + id + " " + type + " " + name);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record("event " + eventId + " " + label + " " + params);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params, double value) {
        record("event " + eventId + " " + label + " " + params + " " + value);
    }

    public static void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        record("page " + pageName + " " + (start == null ? -1 : SystemClock.elapsedRealtime() - start) + "ms");
    }

    private static void record(String what) {
        Log.i("TCAgent", "[" + app + "] " + what);
    }

    private static String installId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("tcagent", Context.MODE_PRIVATE);
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, UUID.randomUUID().toString()).apply();
        }
        return prefs.getString(key, null);
    }
}
