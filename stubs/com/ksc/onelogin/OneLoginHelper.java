// Stand-in for the KSC one-tap login SDK, a sign-in service that can't be had here: it pre-fetches a
// random token, logs its auth page (tag OneLogin) and answers with status 6000.
package com.ksc.onelogin;

import android.content.Context;
import android.util.Log;

import com.ksc.onelogin.config.OneLoginThemeConfig;
import com.ksc.onelogin.listener.KSCOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private Context context;
    private String appId;
    private String token;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        return this;
    }

    public void register(String user, int timeoutMs) {
        if (appId != null) {
            token = UUID.randomUUID().toString();
        }
    }

    public boolean isPreGetTokenResultValidate() {
        return token != null;
    }

    public void requestToken(OneLoginThemeConfig config, KSCOneLoginListener listener) throws JSONException {
        Log.i("OneLogin", "auth page for " + appId + ": " + config.privacyLine);
        if (token != null) {
            listener.onSuccess(new JSONObject().put("status", 6000).put("kscToken", token).put("msg", "success"));
            token = null;
        } else {
            listener.onFailed(new JSONObject().put("errorCode", "-20303").put("status", 203).put("msg", "no token"));
        }
    }

    public void dismissAuthActivity() {
        Log.i("OneLogin", "auth page closed");
    }
}
