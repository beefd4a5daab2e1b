/*
 * Sends method calls to ExpressAppBasePlugin through BinaryMessenger on its channel and checks the
 * replies. It also reads the log lines that OneLoginHelper and TCAgent write for what the plugin
 * handed them. call wraps one send in Replies and requires exactly one answer; log reads messages
 * back by tag. Before each test the plugin is attached, a leftover token is spent and the log is
 * cleared.
 */
package com.welnorex.express_app_base

import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.os.SystemClock
import android.telephony.TelephonyManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ExpressAppBasePluginTest {
  /**
   * JUnit makes a new instance per test, so these fields are fresh; statics, such as
   * OneLoginHelper's token, carry over.
   */
  private val context = RuntimeEnvironment.getApplication()
  private val messenger = BinaryMessenger()
  private val binding = FlutterPlugin.FlutterPluginBinding(context, messenger)
  private val plugin = ExpressAppBasePlugin()

  @Before
  fun attach() {
    plugin.onAttachedToEngine(binding)
    // The login helper outlives a test: use up a token that an earlier one left.
    if (call("validatePreFetchToken") == true) call("showOneLoginPage", 0)
    ShadowLog.clear()
  }

  /**
   * Keeps answers in order: a success value, "error: " plus the message, or "notImplemented".
   */
  private class Replies : MethodChannel.Result, ArrayList<Any?>() {
    override fun success(result: Any?) { add(result) }
    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { add("error: $errorMessage") }
    override fun notImplemented() { add("notImplemented") }
  }

  private fun call(method: String, arguments: Any? = null) = Replies().also {
    // single() throws unless exactly one answer came.
    messenger.send("com.qinghigh.expressBasePlugin/express_app_base", MethodCall(method, arguments), it) }.single()

  private fun log(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  @Test
  fun channelReachesThePluginOnlyWhileAttached() {
    assertEquals(false, call("validatePreFetchToken"))
    assertEquals("notImplemented", call("noSuchMethod"))
    plugin.onDetachedFromEngine(binding)
    assertEquals("notImplemented", call("validatePreFetchToken"))
  }

  @Test
  fun deviceIdsAreStableStrings() {
    val ids = listOf(call("getOAID") as String, call("getDeviceID") as String)
    assertNotEquals(ids[0], ids[1])
    // The same pair comes back, since TCAgent keeps each id in SharedPreferences once it is made.
    assertEquals(ids, listOf(call("getOAID"), call("getDeviceID")))
  }

  @Test
  fun analyticsCallsPassTheirArgumentsOrFallbacks() {
    assertNull(call("registerTalkingData", mapOf("appkey" to "k", "channelID" to "c")))
    // A missing channelID becomes Unknown. The check below strips "[k/Unknown] ", so only the
    // first record keeps "[k/c] ".
    call("registerTalkingData", mapOf("appkey" to "k"))
    assertNull(call("onLogin", mapOf("profileID" to "u", "profileType" to "REGISTERED", "name" to "A")))
    // A missing profileID becomes Unknown and a missing name becomes empty, hence the trailing
    // space.
    call("onRegister", mapOf("profileType" to "QQ"))
    // The enum lookup throws, and the messenger turns that exception into an error reply.
    assertEquals("error: No enum constant com.tendcloud.tenddata.TDProfile.ProfileType.VIP",
      call("onLogin", mapOf("profileType" to "VIP")))
    // A missing profileType falls back to Unknown, which is itself no constant, so this call errs
    // too.
    assertTrue((call("onRegister") as String).endsWith("ProfileType.Unknown"))
    assertNull(call("onEvent", mapOf("eventID" to "e", "eventLabel" to "l", "params" to mapOf("a" to 1))))
    // Missing ids fall back to Unknown, params to null and value to 0.0.
    call("onEvent")
    call("onEventWithValue", mapOf("eventID" to "e", "eventLabel" to "l", "value" to 2.5))
    call("onEventWithValue")
    call("onPageStart", mapOf("pageName" to "home"))
    // Robolectric's clock advances by exactly 1500ms. A page that was never started logs -1ms.
    SystemClock.sleep(1500)
    assertNull(call("onPageEnd", mapOf("pageName" to "home")))
    call("onPageEnd")
    assertEquals(listOf("[k/c] init", "init", "login u REGISTERED A", "register Unknown QQ ",
      "event e l {a=1}", "event Unknown Unknown null", "event e l null 2.5", "event Unknown Unknown null 0.0",
      "page home 1500ms", "page Unknown -1ms"), log("TCAgent").map { it.removePrefix("[k/Unknown] ") })
  }

  @Test
  fun launchAppNameGivesTheLabelOfTheHandlingApp() {
    val packages = shadowOf(context.packageManager)
    for ((uri, app) in mapOf("geo:0" to "com.maps", "gone:x" to "com.gone")) {
      val info = ApplicationInfo().apply { packageName = app; nonLocalizedLabel = "Maps" }
      packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { name = "Main"; applicationInfo = info } })
      if (app == "com.maps") packages.installPackage(PackageInfo().apply { packageName = app; applicationInfo = info })
    }
    assertEquals("Maps", call("launchAppName", "geo:0"))
    assertNull(call("launchAppName", "none:x"))
    assertNull(call("launchAppName"))
    // gone:x resolves, but com.gone isn't installed, so the exception's text comes back as a plain
    // value, not an error.
    assertEquals("android.content.pm.PackageManager\$NameNotFoundException: com.gone", call("launchAppName", "gone:x"))
  }

  @Test
  fun oneLoginPreFetchesAndResetsTheToken() {
    // A reset without an argument leaves no token. registerOneLogin, or a reset with an argument,
    // pre-fetches one, and showing the page spends it.
    call("resetPreGetToken")
    assertEquals(false, call("validatePreFetchToken"))
    assertNull(call("registerOneLogin", "app"))
    assertEquals(true, call("validatePreFetchToken"))
    call("showOneLoginPage", 1)
    assertEquals(false, call("validatePreFetchToken"))
    assertNull(call("resetPreGetToken", "x"))
    assertEquals(true, call("validatePreFetchToken"))
  }

  @Test
  fun loginPageShowsTheAgreementForTheUserType() {
    for ((userType, agreement) in mapOf(1 to "快递端注册协议 (https://h5.example/siteAgreement)",
        2 to "配送端注册协议 (https://h5.example/driverAgreement)", 3 to "用户端注册协议 (https://h5.example/userAgreement)",
        null to "帮我取注册协议 (), 帮我取隐私政策 (https://h5.example/privacyAgreement)")) {
      call("registerOneLogin", "app")
      ShadowLog.clear()
      val reply = call("showOneLoginPage", userType) as Map<*, *>
      assertEquals(listOf(6000, "success"), listOf(reply["status"], reply["msg"]))
      // The agreements OneLoginHelper logs come first, then the close. Without a user type two
      // agreements show, the first with no URL.
      assertTrue(log("OneLogin")[0].contains(agreement) && log("OneLogin")[1] == "auth page closed")
    }
    ShadowLog.clear()
    // No token is left, so the failure -20303 answers status 203. This show and the dismiss below
    // each log a close.
    assertEquals(mapOf("status" to 203), call("showOneLoginPage", 1))
    assertNull(call("dismissOneLoginPage"))
    assertEquals(List(2) { "auth page closed" }, log("OneLogin"))
  }

  @Test
  fun mobileDataCheckReadsTheDataSwitch() {
    val telephony = context.getSystemService(TelephonyManager::class.java)
    assertEquals(false, call("validateOneLoginNetwork"))
    // Makes the manager for subscription -1 this shadowed one, then turns its data on.
    shadowOf(telephony).setTelephonyManagerForSubscriptionId(-1, telephony)
    shadowOf(telephony).setDataEnabled(true)
    assertEquals(true, call("validateOneLoginNetwork"))
  }

  @Test
  fun oneLoginResultsMapToStatusesAndCloseThePage() {
    // -20301 and -20302 give 6002, -20303 gives 203, and other codes pass status and msg through;
    // a null result gives 203.
    val failures = mapOf("-20301" to "{status=6002}", "-20302" to "{status=6002}", "-20303" to "{status=203}", "-1" to "{status=5, msg=m}")
    for ((code, reply) in failures) answers(reply) { onFailed(JSONObject("""{"errorCode":"$code","status":5,"msg":"m"}""")) }
    answers("{status=203}") { onFailed(null) }
    answers("{token=t, status=5, msg=m}") { onSuccess(JSONObject("""{"status":5,"kscToken":"t","msg":"m"}""")) }
    answers("{status=203}") { onSuccess(null) }
  }

  private fun answers(reply: String, answer: OneLoginResultListener.() -> Unit) {
    ShadowLog.clear()
    val replies = Replies()
    OneLoginResultListener(replies).answer()
    // Replies are compared as text, so each reply map's key order counts; every outcome also
    // closes the page once.
    assertEquals(listOf(reply), replies.map { it.toString() })
    assertEquals(listOf("auth page closed"), log("OneLogin"))
  }
}
