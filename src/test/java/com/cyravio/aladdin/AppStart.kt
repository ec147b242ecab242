package com.cyravio.aladdin

import android.webkit.WebView
import com.cyravio.aladdin.kgr.DlgDdiPdaKgr
import com.cyravio.aladdin.lom.DlgDdiRnmLom
import com.lanrovia.FraudEngine.Utilities.Fetch
import com.lanrovia.server.LanroViaServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric as a device does and prints the screen it reaches (not part of
 * the test run): mvn -B -q test -Dtest=AppStart
 * The FraudEngine's service is the stand-in from stubs/, started on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = LanroViaServer.start(0)
        System.setProperty(Fetch.URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        val started = launcher().create().start()
        val activity = started.get() as DlgDdiRnmLom
        println("Launcher activity ${activity.javaClass.name} shows ${activity.shownFragment()?.javaClass?.simpleName}")
        started.resume().visible()
        for (wait in 1..300) {
            if (activity.shownFragment() !is DlgDdiPdaKgr) break
            idleFor(50)
            Thread.sleep(10)
        }
        val screen = activity.shownFragment()!!
        val web = screen.view?.findViewById<WebView>(R.id.dlgDdiUlt)
        println("Screen reached: ${screen.javaClass.simpleName}" + (web?.let { ", loading " + shadowOf(it).lastLoadedUrl } ?: ""))
        server.stop(0)
    }
}
