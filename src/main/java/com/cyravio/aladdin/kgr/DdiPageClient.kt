package com.cyravio.aladdin.kgr

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.cyravio.aladdin.R

class DdiPageClient(private val webView: WebView, private val fragment: DlgDdiFusKgr) : WebViewClient(){
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Reveals the WebView and hides the progress bar after any page finishes.
        webView.visibility = View.VISIBLE
        // A page may finish after the user has left the screen and its view is gone.
        fragment.view?.findViewById<ProgressBar>(R.id.dlgDdiGkb)?.visibility = View.GONE
    }


    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String
    ): Boolean {
        // tel: and mailto: links open the dialer or a mail app, and are dropped when the device
        // has none. Everything else reloads in the same view, and returning true always cancels
        // the default load.
        when {
            url.startsWith("tel:") -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

            url.startsWith("mailto:") -> {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

            else -> {
                view?.loadUrl(url)

            }
        }
        return true
    }
}
