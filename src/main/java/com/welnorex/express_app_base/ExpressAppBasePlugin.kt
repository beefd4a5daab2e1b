/*
 * Bridges a Flutter method channel to the TCAgent analytics calls, the OneLoginHelper phone-number
 * login flow and two device queries. onAttachedToEngine opens the channel and keeps the
 * application context. onMethodCall dispatches on the method name, reads the arguments, calls the
 * matching library and answers through the Result. Every branch replies in-line except
 * showOneLoginPage, which may hand its Result to a OneLoginResultListener that replies later from
 * the login callback. All handlers share the stored context, which is cleared on detach.
 */
package com.welnorex.express_app_base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import com.ksc.onelogin.OneLoginHelper
import com.ksc.onelogin.config.OneLoginThemeConfig
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDProfile
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.lang.reflect.Method

class ExpressAppBasePlugin: FlutterPlugin, MethodCallHandler {

  companion object {
    /**
     * The Dart side must use this exact name, or its calls never reach this handler.
     */
    private const val CHANNEL_NAME = "com.qinghigh.expressBasePlugin/express_app_base"
    /**
     * Fallback passed to the libraries whenever a string argument is missing.
     */
    private const val UNKNOWN = "Unknown"
  }

  private lateinit var channel: MethodChannel

  /**
   * Set on attach and cleared on detach; every handler reads it as it stands at call time.
   */
  private var appContext: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
    channel.setMethodCallHandler(this)
    appContext = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Unregistering the handler stops further calls from reaching this instance once the engine is
    // gone.
    channel.setMethodCallHandler(null)
    appContext = null
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getOAID" -> {
        // 获取oaid
        val oaid = TCAgent.getOAID(appContext)
        result.success(oaid)
      }
      "getDeviceID" -> {
        // 获取设备ID
        val deviceID = TCAgent.getDeviceId(appContext)
        result.success(deviceID)
      }
      "registerTalkingData" -> {
        // 初始化talking data
        val appKey: String? = call.argument<String>("appkey")
        val channelID: String? = call.argument<String>("channelID")
        // A missing appkey or channelID falls back to UNKNOWN, so init always receives non-null
        // strings.
        TCAgent.init(appContext, appKey ?: UNKNOWN, channelID ?: UNKNOWN)
        result.success(null)
      }
      "onLogin" -> {
        // 记录用户登录数据
        val profileID: String? = call.argument<String>("profileID")
        val profileType: String? = call.argument<String>("profileType")
        val name: String? = call.argument<String>("name")
        // valueOf matches the enum constant by its exact name, so profileType must be sent spelled
        // as in TDProfile.ProfileType.
        TCAgent.onLogin(
          profileID ?: UNKNOWN,
          TDProfile.ProfileType.valueOf(profileType ?: UNKNOWN),
          name ?: ""
        )
        result.success(null)
      }
      "onRegister" -> {
        // 记录用户注册数据
        val profileID: String? = call.argument<String>("profileID")
        val profileType: String? = call.argument<String>("profileType")
        val name: String? = call.argument<String>("name")
        TCAgent.onRegister(
          profileID ?: UNKNOWN,
          TDProfile.ProfileType.valueOf(profileType ?: UNKNOWN),
          name ?: ""
        )
        result.success(null)
      }
      "onEvent" -> {
        // 自定义事件
        val eventID: String? = call.argument<String>("eventID")
        val eventLabel: String? = call.argument<String>("eventLabel")
        val params: MutableMap<String?, Any?>? = call.argument<MutableMap<String?, Any?>>("params")
        // params may be null and is passed through as received.
        TCAgent.onEvent(appContext, eventID ?: UNKNOWN, eventLabel ?: UNKNOWN, params)
        result.success(null)
      }
      "onEventWithValue" -> {
        // 自定义事件带数值
        val params: MutableMap<String?, Any?>? = call.argument<MutableMap<String?, Any?>>("params")
        val value: Double? = call.argument<Double>("value")
        val eventID: String? = call.argument<String>("eventID")
        val eventLabel: String? = call.argument<String>("eventLabel")
        // A missing value is sent as 0.0.
        TCAgent.onEvent(appContext, eventID ?: UNKNOWN, eventLabel ?: UNKNOWN, params, value ?: 0.0)
        result.success(null)
      }
      "launchAppName" -> {
        // The arguments are a bare URI string, not a map; a null argument gives a null reply.
        val appLabel = resolveAppLabel(call.arguments as String?)
        result.success(appLabel)
      }
      "registerOneLogin" -> {
        val appID = call.arguments as String
        // Calls register with an empty string and 3000, the same call that resetPreGetToken
        // repeats.
        OneLoginHelper.with().init(appContext, appID).register("", 3000)
        result.success(null)
      }
      "showOneLoginPage" -> {
        // The values 1, 2 and 3 select the agreement name and URL below.
        val userType: Int? = call.arguments as Int?
        val oneLoginHelper = OneLoginHelper.with()

        // The page is built and shown only when the pre-fetched token result is valid; otherwise
        // the page is dismissed and status 203 is returned at once.
        if (oneLoginHelper.isPreGetTokenResultValidate) {
          // Fixed theme for the auth page; only the privacy clause added below depends on
          // userType.
          val configBuilder = OneLoginThemeConfig.Builder()
              .setAuthBGImgPath("jv_auth_background")
              .setStatusBar(Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"), true)
              .setAuthNavTextView("", Color.parseColor("#FF000000"), 17, false, "服务条款", 0, 17)
              .setAuthNavReturnImgView("jv_auth_back_button", 17, 17, false, 14)
              .setAuthNavLayout(Color.parseColor("#00000000"), 49, false, false)
              .setLogoImgView("ic_logo_rounded", 74, 74, false, 95, 0 ,0)
              .setNumberView(Color.parseColor("#FF111111"), 19, 187, 0, 0)
              .setLogBtnLayout("jv_auth_login_button", 280, 45, 287, 0, 0)
              .setSwitchView("其他手机号登录", Color.parseColor("#FF999999"), 14, false, 347, 0, 0)
              .setSwitchViewLayout("", 120, 25)
              .setSloganView(Color.parseColor("#FF999999"), 14, 215, 0, 0)
              .setPrivacyLayout(256, 0, 54, 0, true)
              .setPrivacyClauseView(
                Color.parseColor("#FF999999"),
                Color.parseColor("#FFF45C52"),
                11
              )
              .setPrivacyTextView("登录即代表同意", "和", "和", "并授权帮我取获取获取本机手机号")
              .setPrivacyAddFrenchQuotes(true)
              .setPrivacyCheckBox("ic_privacy_unchecked", "ic_privacy_checked", false, 18, 18)
          // For example, userType 2 picks the second label and the second agreement URL, while any
          // other value, null included, leaves both empty.
          val userTypeName = if (userType == 1) "快递端" else if (userType == 2) "配送端" else if (userType == 3) "用户端" else ""
          val agreementName = "帮我取${userTypeName}注册协议"
          val agreementURL = if (userType == 1) "https://h5.example/siteAgreement" else if (userType == 2) "https://h5.example/driverAgreement" else if (userType == 3) "https://h5.example/userAgreement" else ""
          // The listener owns the Result from here and replies once the login flow succeeds or
          // fails, so this branch does not reply on this path.
          oneLoginHelper.requestToken(configBuilder.setPrivacyClauseText("", "", agreementName, agreementURL, "帮我取隐私政策", "https://h5.example/privacyAgreement").build(), OneLoginResultListener(result))
        } else {
          oneLoginHelper.dismissAuthActivity()
          // Status 203 is the same value the listener sends for a null JSON or error -20303.
          result.success(mapOf("status" to 203))
        }
      }
      "validateOneLoginNetwork" -> {
        // Returns the reflective check below, which reports false on any failure.
        result.success(isMobileDataEnabled())
      }
      "resetPreGetToken" -> {
        // Re-registers only when a non-null string is sent; the reply is null either way.
        if ((call.arguments as String?) != null) {
          OneLoginHelper.with().register("", 3000)
        }
        result.success(null)
      }
      "dismissOneLoginPage" -> {
        OneLoginHelper.with().dismissAuthActivity()
        result.success(null)
      }
      "validatePreFetchToken" -> {
        // Lets Dart run the same check that showOneLoginPage makes before it opens the page.
        result.success(OneLoginHelper.with().isPreGetTokenResultValidate)
      }
      "onPageStart" -> {
        val pageName: String? = call.argument<String>("pageName")
        // onPageStart and onPageEnd use the same key and the same fallback for the page name.
        TCAgent.onPageStart(appContext, pageName ?: UNKNOWN)
        result.success(null)
      }
      "onPageEnd" -> {
        val pageName: String? = call.argument<String>("pageName")
        TCAgent.onPageEnd(appContext, pageName ?: UNKNOWN)
        result.success(null)
      }
      else -> {
        // Unknown names reply notImplemented, so the Dart caller gets an error instead of waiting.
        result.notImplemented()
      }
    }
  }

  /**
   * Finds the activity that handles an ACTION_VIEW intent for the URI and returns its app's label.
   * Returns null when the URI is null or no activity handles it, and returns the exception text
   * when the package is not found.
   */
  private fun resolveAppLabel(appScheme: String?): String? {
    if (appScheme == null) return null
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appScheme))
    val pm: PackageManager = appContext!!.packageManager

    val resolvedActivity = intent.resolveActivity(pm)
    return if (resolvedActivity != null) {
      try {
        // Flags 0 requests only the basic package info.
        val packageInfo = pm.getPackageInfo(resolvedActivity.packageName, 0)
        val appInfo = packageInfo.applicationInfo
        pm.getApplicationLabel(appInfo!!) as String
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // The exception text comes back as an ordinary string, so the caller cannot tell it apart
        // from a real label by type.
        e.toString()
      }
    } else {
      null
    }
  }

  @SuppressLint("PrivateApi")
  private fun isMobileDataEnabled(): Boolean {
    val connectivityManager = appContext?.getSystemService(
      Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return try {
      // getMobileDataEnabled is not public API, so it is looked up by reflection and made
      // accessible; the annotation above silences the lint for this.
      val method: Method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
      method.isAccessible = true

      // A missing method, a null manager or denied access all throw into the catch below, which
      // yields false.
      method.invoke(connectivityManager) as Boolean
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }
}
