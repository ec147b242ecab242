package com.cyravio.aladdin.kgr

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.cyravio.aladdin.R

class DdiPageClient(private val webView: WebView, private val kgr: DlgDdiFusKgr) : WebViewClient(){
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Reveals the WebView and hides the progress bar after any page finishes.
        webView.visibility = View.VISIBLE
        kgr.requireView().findViewById<ProgressBar>(R.id.dlgDdiGkb).visibility = View.GONE
    }


    override fun shouldOverrideUrlLoading(
        dlgDdiUlt: WebView?,
        dlgDdiWbhMkb: String
    ): Boolean {
        // tel: and mailto: links open the dialer or a mail app. Everything else reloads in the
        // same view, and returning true always cancels the default load.
        when {
            dlgDdiWbhMkb.startsWith("tel:") -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(dlgDdiWbhMkb))
                kgr.startActivity(intent)
            }

            dlgDdiWbhMkb.startsWith("mailto:") -> {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(dlgDdiWbhMkb))
                kgr.startActivity(intent)
            }

            else -> {
                dlgDdiUlt?.loadUrl(dlgDdiWbhMkb)

            }
        }
        return true
    }
}
