package com.cyravio.aladdin

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import com.cyravio.aladdin.lom.DlgDdiRnmLom
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper until [done] holds, giving background threads short real sleeps. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The activity a launcher starts: the MAIN/LAUNCHER one that the manifest declares. */
fun launcher(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

fun launchApp() = launcher().setup().get() as DlgDdiRnmLom

/** The fragment that the nav host shows. */
fun DlgDdiRnmLom.shownFragment(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.dlgDdiKohKgr)!!.childFragmentManager.primaryNavigationFragment
