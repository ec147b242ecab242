/*
 * Hosts the app's screens in one activity: onCreate stores itself in the shared DLG_DDI_RNM_LOM,
 * which fragments use for window and navigation calls, then builds navController from the
 * dlgDdiKohKgr host. Back presses and legacy activity results both go to the host's current
 * destination when it is a DlgDdiFusKgr.
 */
package com.cyravio.aladdin.lom

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DLG_DDI_RNM_LOM
import com.cyravio.aladdin.kgr.DlgDdiFusKgr

class DlgDdiRnmLom : AppCompatActivity() {
    lateinit var navController: NavController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
      // Set before the layout is inflated, so fragments that read DLG_DDI_RNM_LOM find this
      // activity.
      DLG_DDI_RNM_LOM  = this
        setContentView(R.layout.lom_dlg_ddi_rnm)
        navController  = Navigation.findNavController(this, R.id.dlgDdiKohKgr)
    }
    override fun onBackPressed() {
        // The primary navigation fragment is the screen now shown; if the host or fragment is
        // missing this is null and default back handling runs.
        val liveFragment = supportFragmentManager.findFragmentById(R.id.dlgDdiKohKgr)?.childFragmentManager?.primaryNavigationFragment

        // Back is consumed only when a DlgDdiFusKgr is found and onBackPressed returns true.
        if (liveFragment is DlgDdiFusKgr) {
            if (!liveFragment.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    // ================================================================
    // Передаём результат активности во фрагмент DlgDdiFusKgr
    // ================================================================
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result arriving while another screen is shown goes nowhere beyond super.
        val fragment = supportFragmentManager.findFragmentById(R.id.dlgDdiKohKgr)?.childFragmentManager?.primaryNavigationFragment
        if (fragment is DlgDdiFusKgr) {
            fragment.handleActivityResult(requestCode, resultCode, data)
        }
    }
}
