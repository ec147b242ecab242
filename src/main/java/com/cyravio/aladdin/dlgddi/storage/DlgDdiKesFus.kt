package com.cyravio.aladdin.dlgddi.storage

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Keeps the ray id across launches in the default shared preferences. Null until one is stored.
 */
class DlgDdiKesFus(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    var rayId: String?
        get() = prefs.getString("dlgDdiRayIdMkb", null)
        set(value) = prefs.edit().putString("dlgDdiRayIdMkb", value).apply()
}
