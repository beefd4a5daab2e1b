// The start: plays the Flutter app under Robolectric, as the README says.
package com.welnorex.express_app_base

import com.teltario.express_app_base.ExpressBaseActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.*
import org.json.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExpressAppBaseExample {
  @Test
  fun run() {
    // setup() leaves the activity resumed; its application context backs the binding, and the
    // activity is paused and stopped after the calls.
    val activity = Robolectric.buildActivity(ExpressBaseActivity::class.java).setup()
    val messenger = BinaryMessenger()
    val binding = FlutterPlugin.FlutterPluginBinding(activity.get().applicationContext, messenger)
    val plugin = ExpressAppBasePlugin()
    // Must come before the sends: while no handler is set on the channel, the messenger answers
    // notImplemented.
    plugin.onAttachedToEngine(binding)
    // Prints the OneLogin and TCAgent log lines among the replies.
    ShadowLog.stream = System.out
    // A line: the method name, then its argument as JSON, or nothing.
    for (line in File(System.getProperty("calls")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
      // A line without a space gets "null", which parses to JSONObject.NULL and arrives as no
      // argument. So "getOAID" sends null, and "onPageStart {"pageName":"home"}" sends a map.
      val method = line.substringBefore(' ')
      val json = line.substringAfter(' ', "null")
      messenger.send("com.qinghigh.expressBasePlugin/express_app_base", MethodCall(method, fromJson(JSONTokener(json).nextValue())),
        object : MethodChannel.Result {
          override fun success(result: Any?) = println("$method -> $result")
          override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = println("$method -> error: $errorMessage")
          override fun notImplemented() = println("$method -> notImplemented")
        })
    }
    plugin.onDetachedFromEngine(binding)
    activity.pause().stop()
  }

  /**
   * Objects become maps, recursively, and JSONObject.NULL becomes null; arrays stay JSONArray.
   */
  private fun fromJson(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
    else -> value
  }
}
