/*
 * Turns the login library's callbacks into a single reply on the Flutter Result handed over by
 * showOneLoginPage. Every path dismisses the auth page and replies with a map that holds at least
 * a status. Error codes -20301 and -20302 become 6002, while -20303 or a null JSON becomes 203.
 * Any other failure forwards the JSON's status and msg, and success forwards token, status and
 * msg.
 */
package com.welnorex.express_app_base

import com.ksc.onelogin.OneLoginHelper
import com.ksc.onelogin.listener.KSCOneLoginListener
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class OneLoginResultListener(private val methodResult: MethodChannel.Result) : KSCOneLoginListener() {
  override fun onFailed(json: JSONObject?) {
    if (json != null) {
      val errorCode = json.getString("errorCode")
      if (errorCode == "-20301" || errorCode == "-20302") {
        OneLoginHelper.with().dismissAuthActivity()
        methodResult.success(
          mapOf("status" to 6002)
        )
      } else if (errorCode == "-20303") {
        OneLoginHelper.with().dismissAuthActivity()
        methodResult.success(
          mapOf("status" to 203)
        )
      } else {
        OneLoginHelper.with().dismissAuthActivity()
        val msg = json.getString("msg")
        val status = json.getInt("status")
        methodResult.success(
          mapOf("status" to status, "msg" to msg)
        )
      }
    } else {
      OneLoginHelper.with().dismissAuthActivity()
      methodResult.success(
        mapOf("status" to 203)
      )
    }
  }

  override fun onSuccess(json: JSONObject?) {
    if (json != null) {
      val status = json.getInt("status")
      val kscToken = json.getString("kscToken")
      val msg = json.getString("msg")
      methodResult.success(
        mapOf("token" to kscToken, "status" to status, "msg" to msg)
      )
      // On success the reply is sent before the page is dismissed; every other path dismisses
      // first.
      OneLoginHelper.with().dismissAuthActivity()
    } else {
      OneLoginHelper.with().dismissAuthActivity()
      methodResult.success(
        mapOf("status" to 203)
      )
    }
  }
}
