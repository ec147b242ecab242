package com.cyravio.aladdin.lom

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DlgDdiKesFus
import com.cyravio.aladdin.idleFor
import com.cyravio.aladdin.idleUntil
import com.cyravio.aladdin.kgr.DlgDdiFusKgr
import com.cyravio.aladdin.kgr.DlgDdiPdaKgr
import com.cyravio.aladdin.kgr.DlgDdiRnmKgr
import com.cyravio.aladdin.launchApp
import com.cyravio.aladdin.launcher
import com.cyravio.aladdin.shownFragment
import com.lanrovia.FraudEngine.Utilities.Fetch
import com.lanrovia.server.LanroViaServer
import com.onesignal.OneSignal
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class DlgDdiRnmLomTest {
    private lateinit var server: HttpServer
    private lateinit var app: ActivityController<Activity>

    @Before
    fun startService() {
        server = LanroViaServer.start(0)
        System.setProperty(Fetch.URL_PROPERTY, "http://127.0.0.1:${server.address.port}/api/json/")
        OneSignal.pushDisabled = false
        OneSignal.appId = null
    }

    @After
    fun stopService() = server.stop(0)

    @Test
    fun launcherShowsLoadingScreenThenFirstRunRoutesToWebScreen() {
        val started = launcher().create().start()
        val activity = started.get() as DlgDdiRnmLom
        assertTrue(activity.shownFragment() is DlgDdiPdaKgr)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        started.resume().visible()
        idleUntil { activity.shownFragment() is DlgDdiFusKgr }
        val rayId = DlgDdiKesFus(activity).rayId!!
        val parts = rayId.split("&").map { Uri.decode(it) }
        assertEquals(5, parts.size)
        assertEquals(10, parts[0].length)
        assertEquals(36, parts[1].length)
        assertEquals("utm_source=google-play&utm_medium=organic", parts[2])
        assertEquals("Organic", JSONObject(parts[3]).getString("af_status"))
        assertEquals(32, parts[4].length)
        assertEquals("https://site.example/policy/$rayId", loadedUrl(activity))
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId)
        assertFalse(OneSignal.pushDisabled)
    }

    @Test
    fun firstRunWithoutFraudCheckDisablesPushAndOpensGameAfterDelay() {
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(Fetch.URL_PROPERTY, "http://127.0.0.1:$closedPort/")
        val activity = launchApp()

        idleUntil { OneSignal.pushDisabled }
        Thread.sleep(100)
        idleFor(1900)
        assertTrue(activity.shownFragment() is DlgDdiPdaKgr)
        idleFor(100)
        assertTrue(activity.shownFragment() is DlgDdiRnmKgr)
        assertEquals("none", DlgDdiKesFus(activity).rayId)
    }

    @Test
    fun leavingDuringTheDelayOpensGameOnReturn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("dlgDdiRayIdMkb", "none").commit()
        app = launcher().setup()
        app.pause().stop()
        idleFor(2000)
        val activity = app.get() as DlgDdiRnmLom
        assertTrue(activity.shownFragment() is DlgDdiPdaKgr)
        app.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shownFragment() is DlgDdiRnmKgr)
    }

    @Test
    fun storedRayIdRoutesAtOnce() {
        val activity = openWebScreen("abc")
        assertEquals("https://site.example/policy/abc", loadedUrl(activity))
        assertNull(OneSignal.appId)
    }

    @Test
    fun webScreenLoadsPageAndHandlesLinks() {
        val activity = openWebScreen("id7")
        val fus = activity.shownFragment()!!.requireView()
        val web = fus.findViewById<WebView>(R.id.dlgDdiUlt)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals(View.INVISIBLE, web.visibility)

        val client = shadowOf(web).webViewClient
        client.onPageFinished(web, "https://site.example/policy/id7")
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, fus.findViewById<View>(R.id.dlgDdiGkb).visibility)

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.example"))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(web, "https://site.example/next"))
        assertEquals("https://site.example/next", shadowOf(web).lastLoadedUrl)
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"))

        app.pause().stop().destroy()
        client.onPageFinished(web, "https://site.example/next")
    }

    @Test
    fun popupOpensOverMainViewAndBackReturns() {
        val activity = openWebScreen("id8")
        val fus = activity.shownFragment()!!.requireView()
        val container = fus.findViewById<FrameLayout>(R.id.dlgDdiLom)
        val web = fus.findViewById<WebView>(R.id.dlgDdiUlt)
        val chrome = shadowOf(web).webChromeClient

        val popup = openPopup(web)
        assertSame(popup, container.getChildAt(container.childCount - 1))
        assertEquals(View.GONE, web.visibility)
        activity.onBackPressed()
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(popup.parent === container)
        assertFalse(activity.isFinishing)

        val second = openPopup(web)
        chrome.onCloseWindow(second)
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(second.parent === container)

        for (page in listOf("a", "b", "c")) shadowOf(web).pushEntryToHistory("https://site.example/$page")
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pickedImageReachesPageCallback() {
        val activity = openWebScreen("id9")
        val web = activity.shownFragment()!!.requireView().findViewById<WebView>(R.id.dlgDdiUlt)
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val image = Uri.parse("content://media/image/1")

        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(110, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null), received)

        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null)
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(listOf(image), received.last()!!.toList())
    }

    private fun openWebScreen(rayId: String): DlgDdiRnmLom {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("dlgDdiRayIdMkb", rayId).commit()
        app = launcher().setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = app.get() as DlgDdiRnmLom
        assertTrue(activity.shownFragment() is DlgDdiFusKgr)
        return activity
    }

    private fun loadedUrl(activity: DlgDdiRnmLom) =
        shadowOf(activity.shownFragment()!!.requireView().findViewById<WebView>(R.id.dlgDdiUlt)).lastLoadedUrl

    private fun openPopup(web: WebView): WebView {
        val transport = web.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 0, transport)
        assertTrue(shadowOf(web).webChromeClient.onCreateWindow(web, false, true, message))
        return transport.webView
    }
}
