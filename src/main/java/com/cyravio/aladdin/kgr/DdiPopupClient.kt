/*
 * Keeps every navigation in a popup WebView inside that same view by cancelling the default load.
 */
package com.cyravio.aladdin.kgr

import android.webkit.WebView
import android.webkit.WebViewClient

class DdiPopupClient : WebViewClient(){
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String
    ): Boolean {
        view?.loadUrl(url)
        return true
    }
}
