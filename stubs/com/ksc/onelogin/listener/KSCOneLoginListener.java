// Stand-in for the KSC one-tap login SDK's callback for one auth page request.
package com.ksc.onelogin.listener;

import org.json.JSONObject;

public abstract class KSCOneLoginListener {
    public abstract void onSuccess(JSONObject json);

    public abstract void onFailed(JSONObject json);
}
