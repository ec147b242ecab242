package com.cyravio.aladdin.dlgddi.storage

import android.app.Activity
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.lanrovia.FraudEngine.LanroVia
import com.lanrovia.FraudEngine.Proxy
import com.lanrovia.FraudEngine.Requests.ProxyRequest
import com.lanrovia.FraudEngine.Utilities.LanroViaException
import com.yandex.metrica.AppMetricaDeviceIDListener
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Fetches the ray id that routes the loading screen, and keeps it through rayIdStore.
 */
class DlgDdiRnmFus(private val activity: Activity, val rayIdStore: DlgDdiKesFus) {

    /**
     * Runs the fraud check first: when it gives "none" the ray id is "none". Otherwise the ray id
     * is the five values, each URL-encoded and joined by "&", so that it stays one path segment.
     * Failures of the four later steps reach the caller.
     */
    suspend fun fetchRayId(): String {
        val ipqId = LoadIpqIdStep(this)()
        val rayId = if (ipqId == "none") {
            ipqId
        } else {
            listOf(
                ipqId,
                LoadAdvertisingIdStep(this)(),
                LoadInstallReferrerStep(this)(),
                JSONObject(LoadAppsFlyerDataStep(this)()).toString(),
                LoadYandexIdStep(this)()
            ).joinToString("&") { Uri.encode(it) }
        }
        rayIdStore.rayId = rayId
        return rayId
    }

    /**
     * Request id of the FraudEngine's proxy check; a result that is not a success throws.
     */
    suspend fun fetchIpqId(): String = suspendCoroutine { continuation ->
        LanroVia.getInstance().setActivity(activity)
        LanroVia.getInstance().setAppKey(LANROVIA_APP_KEY)
        Proxy.performFraudCheck(ProxyRequest()) { result ->
            if (result.success == true) {
                continuation.resume(result.requestID)
            } else {
                continuation.resumeWithException(LanroViaException(result.message))
            }
        }
    }

    fun fetchAdvertisingId(): String =
        AdvertisingIdClient.getAdvertisingIdInfo(activity).id

    suspend fun fetchInstallReferrer(): String = suspendCoroutine { continuation ->
        val client = InstallReferrerClient.newBuilder(activity).build()
        client.startConnection { responseCode ->
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                continuation.resume(client.installReferrer.installReferrer)
            } else {
                continuation.resumeWithException(IllegalStateException("Install referrer: $responseCode"))
            }
        }
    }

    suspend fun fetchAppsFlyerData(): Map<String, Any> = suspendCoroutine { continuation ->
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>) {
                continuation.resume(data)
            }

            override fun onConversionDataFail(error: String) {
                continuation.resumeWithException(IllegalStateException(error))
            }
        }, activity).start(activity)
    }

    suspend fun fetchYandexId(): String = suspendCoroutine { continuation ->
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(APPMETRICA_API_KEY).build())
        YandexMetrica.requestAppMetricaDeviceID(object : AppMetricaDeviceIDListener {
            override fun onLoaded(deviceId: String) {
                continuation.resume(deviceId)
            }

            override fun onError(reason: AppMetricaDeviceIDListener.Reason) {
                continuation.resumeWithException(IllegalStateException(reason.name))
            }
        })
    }

    companion object {
        // Placeholders in the style of the app's other ids; setAppKey takes 64 characters.
        private const val LANROVIA_APP_KEY =
            "YOUR_LANROVIA_APP_KEY_000000000000000000000000000000000000000000"
        private const val APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
        private const val APPMETRICA_API_KEY = "YOUR_APPMETRICA_API_KEY"
    }
}
