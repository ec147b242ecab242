package com.cyravio.aladdin.kgr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DLG_DDI_RNM_LOM

/**
 * Hosts the main WebView (dlgDdiUlt) and at most one popup WebView, which sits in the dlgDdiLom
 * container while the main view is hidden.
 */
class DlgDdiFusKgr : Fragment(R.layout.kgr_dlg_ddi_fus) {

    private val extraHeaders: MutableMap<String, String> = HashMap()
    private var webView: WebView? = null
    private lateinit var wiwMkb: String
    /**
     * Set only when the page opens a file picker. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filePathCallback: ValueCallback<Array<Uri>>

    private fun launchFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        // 110 must equal IMAGE_CHOOSER_REQUEST_CODE, because onCllLomResult ignores any other
        // code.
        requireActivity().startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 110)
    }

    private fun setupWebView() {
        val mainWebView = requireView().findViewById<WebView>(R.id.dlgDdiUlt)
        mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        mainWebView.apply {
            webViewClient = DdiPageClient(this, this@DlgDdiFusKgr)
            webChromeClient = object : WebChromeClient() {
                // Undoes onCreateWindow: destroys and detaches the popup, then shows the main view
                // again.
                override fun onCloseWindow(window: WebView?) {
                    super.onCloseWindow(window)
                    this@DlgDdiFusKgr.webView?.destroy()
                    requireView().findViewById<FrameLayout>(R.id.dlgDdiLom)
                        .removeView(this@DlgDdiFusKgr.webView)
                    this@DlgDdiFusKgr.webView = null
                    this@apply.visibility = View.VISIBLE
                }

                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?,
                ): Boolean {
                    // The transport hands the new popup back to the page, and sending resultMsg
                    // completes the window open.
                    val dlgDdiUlt = resultMsg?.obj as WebView.WebViewTransport?
                    this@DlgDdiFusKgr.webView = WebView(context).apply {
                        setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        webViewClient = DdiPopupClient()
                        onCllRtxDlgDdiUlt()
                        if (Build.VERSION.SDK_INT >= 21) {
                            val cookieManager = CookieManager.getInstance()
                            cookieManager.setAcceptThirdPartyCookies(this, true)
                        }
                    }
                    requireView().findViewById<FrameLayout>(R.id.dlgDdiLom)
                        .addView(this@DlgDdiFusKgr.webView)
                    // The main view stays hidden while the popup is shown; back handling checks
                    // the popup's visibility.
                    this@apply.visibility = View.GONE
                    dlgDdiUlt?.setWebView(this@DlgDdiFusKgr.webView)
                    resultMsg?.sendToTarget()
                    return true
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    dlgDdiBak: ValueCallback<Array<Uri>>,
                    order: FileChooserParams?,
                ): Boolean {
                    // Returning true commits to calling this callback later, from onCllLomResult.
                    filePathCallback = dlgDdiBak
                    launchFileChooser()
                    return true
                }
            }
            onCllRtxDlgDdiUlt()
        }
    }

    override fun onActivityCreated(kgrFus: Bundle?) {
        super.onActivityCreated(kgrFus)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        DLG_DDI_RNM_LOM.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setupWebView()
        if (Build.VERSION.SDK_INT >= 21) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(
                requireView().findViewById<WebView>(R.id.dlgDdiUlt),
                true
            )
        }

        extraHeaders["X-Requested-With"] = "app-view"
        // Without arguments wiwMkb is never set and the loadUrl below throws. A missing key yields
        // "".
        arguments?.let {
            wiwMkb = it.getString("dlgDdiWiwMkb", "")
        }

        requireView().findViewById<WebView>(R.id.dlgDdiUlt)
            .loadUrl("https://site.example/policy/$wiwMkb", extraHeaders)
    }

    companion object {
        private const val IMAGE_CHOOSER_REQUEST_CODE = 110
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun WebView.onCllRtxDlgDdiUlt() {
        with(this.settings) {
            domStorageEnabled = true
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
        }
        this.requestFocus(View.FOCUS_DOWN)
    }

    override fun onResume() {
        super.onResume()
        val decorView = activity?.window?.decorView
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        // Re-applies fullscreen whenever the system bars come back.
        decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    /**
     * Returns true when back was consumed; false leaves it to the host.
     */
    fun onCllDlgDdiBackRbs(): Boolean {
        // A visible popup window handles back navigation first.
        return if ((webView?.visibility) == View.VISIBLE) {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                webView?.destroy()
                requireView().findViewById<FrameLayout>(R.id.dlgDdiLom).removeView(webView)
                webView = null
                requireView().findViewById<WebView>(R.id.dlgDdiUlt).visibility = View.VISIBLE
            }
            true
        } else if (requireView().findViewById<WebView>(R.id.dlgDdiUlt).canGoBack()) {
            val backForwardList =
                requireView().findViewById<WebView>(R.id.dlgDdiUlt).copyBackForwardList()
            // At history index 1, back is not consumed and goes to the host instead of entry 0.
            if (backForwardList.currentIndex == 1) {
                false
            } else {
                requireView().findViewById<WebView>(R.id.dlgDdiUlt).goBack()
                true
            }
        } else {
            false
        }
    }

    fun onCllLomResult(dlgDdiXal: Int, payload: Int, kgrNir: Intent?) {
        if (dlgDdiXal != IMAGE_CHOOSER_REQUEST_CODE) return

        // Null when the chooser was cancelled, the result is not RESULT_OK, or no data URI came
        // back. The page is told either way, so its file input can open a chooser again.
        val result =
            kgrNir?.takeIf { payload == Activity.RESULT_OK }?.data

        filePathCallback.onReceiveValue(result?.let { arrayOf(it) })
    }
}
