package com.cyravio.aladdin.kgr

import android.webkit.WebView
import android.webkit.WebViewClient

class DdiPopupClient : WebViewClient(){
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        dlgDdiWbhMkb: String
    ): Boolean {
        // Keeps every navigation inside the popup view.
        view?.loadUrl(dlgDdiWbhMkb)
        return true
    }
}
