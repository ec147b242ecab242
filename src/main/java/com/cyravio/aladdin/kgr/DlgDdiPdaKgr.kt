package com.cyravio.aladdin.kgr

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DLG_DDI_RNM_LOM
import com.cyravio.aladdin.dlgddi.storage.DlgDdiKesFus
import com.cyravio.aladdin.dlgddi.storage.DlgDdiRnmFus
import com.onesignal.OneSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DlgDdiPdaKgr : Fragment(R.layout.kgr_dlg_ddi_pda) {
   /**
    * Built over DLG_DDI_RNM_LOM, which DlgDdiRnmLom assigns in onCreate before inflating the
    * layout that hosts this fragment.
    */
   private var rayIdFetcher = DlgDdiRnmFus(DLG_DDI_RNM_LOM, DlgDdiKesFus(DLG_DDI_RNM_LOM))

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The SuppressLint above covers locking orientation from here.
        DLG_DDI_RNM_LOM.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        DLG_DDI_RNM_LOM.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val storedRayId = rayIdFetcher.rayIdStore.rayId
        // A stored ray id routes at once; otherwise the id is fetched on the IO thread and
        // OneSignal is set up before routing.
        if (storedRayId != null) {
            routeByRayId(storedRayId)
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                val rayId = rayIdFetcher.fetchRayId()
                OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

                OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
                OneSignal.initWithContext(DLG_DDI_RNM_LOM.getApplicationContext())
                OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")


                // Called on the IO thread here, so each navigate helper switches to Main itself.
                routeByRayId(rayId)
            }
        }

    }

    private fun routeByRayId(rayId: String) {
        // Only the exact string "none" turns push off and opens the game; any other id goes to
        // the web screen under key "dlgDdiWiwMkb".
        if (rayId == "none") {
            OneSignal.disablePush(true)
            navigateToGame()
        } else {
            navigateToWebScreen(rayId)
        }
    }

    // Both helpers run in this fragment's scope, which ends when it is destroyed, and navigate
    // only while it is resumed: a user who left the screen is routed on coming back.
    private fun navigateToWebScreen(rayId: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val bundle = bundleOf("dlgDdiWiwMkb" to rayId)
            withResumed { DLG_DDI_RNM_LOM.navController.navigate(R.id.dlgDdiFusKgr, bundle) }
        }
    }

    private fun navigateToGame() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 1986 ms before navigating.
            delay(1986)
            withResumed { DLG_DDI_RNM_LOM.navController.navigate(R.id.dlgDdiRnmKgr) }
        }
    }
}
