/*
 * Hosts a full-screen WebView that loads a policy page keyed by a fragment argument, and adds
 * popup windows and an image picker to it. onActivityCreated marks the window secure, sets up the
 * main view through setupWebView, and then loads the URL with an extra header. When a page opens a
 * window, the chrome client puts a popup WebView into the dlgDdiLom frame and hides the main view.
 * onCloseWindow and onBackPressed take the popup down with the same steps. A file input stores its
 * callback and starts a chooser on the activity, so the callback is only completed if the activity
 * passes its result to handleActivityResult.
 */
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

class DlgDdiFusKgr : Fragment(R.layout.kgr_dlg_ddi_fus) {

    /**
     * Sent only with the first loadUrl, because the clients' later loadUrl calls pass no headers.
     */
    private val extraHeaders: MutableMap<String, String> = HashMap()
    /**
     * Non-null only while a page-opened window is shown, and the main view stays hidden during
     * that time.
     */
    private var popupWebView: WebView? = null
    private lateinit var rayId: String
    /**
     * Set by onShowFileChooser, so handleActivityResult throws if a result arrives before any
     * chooser request has set it.
     */
    private lateinit var filePathCallback: ValueCallback<Array<Uri>>

    private fun launchFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        // handleActivityResult ignores any code but IMAGE_CHOOSER_REQUEST_CODE.
        requireActivity().startActivityForResult(
            Intent.createChooser(intent, "Image Chooser"), IMAGE_CHOOSER_REQUEST_CODE
        )
    }

    private fun setupWebView() {
        val mainWebView = requireView().findViewById<WebView>(R.id.dlgDdiUlt)
        mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        mainWebView.apply {
            webViewClient = DdiPageClient(this, this@DlgDdiFusKgr)
            webChromeClient = object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    super.onCloseWindow(window)
                    // Destroy, detach and clear the popup, then show the main view again, as
                    // onBackPressed does when the popup has no history left.
                    this@DlgDdiFusKgr.popupWebView?.destroy()
                    requireView().findViewById<FrameLayout>(R.id.dlgDdiLom)
                        .removeView(this@DlgDdiFusKgr.popupWebView)
                    this@DlgDdiFusKgr.popupWebView = null
                    this@apply.visibility = View.VISIBLE
                }

                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?,
                ): Boolean {
                    // The transport hands the new WebView back to the engine, and sendToTarget
                    // runs only after setWebView so that the new window binds to popupWebView.
                    val transport = resultMsg?.obj as WebView.WebViewTransport?
                    this@DlgDdiFusKgr.popupWebView = WebView(context).apply {
                        setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        webViewClient = DdiPopupClient()
                        // Same settings as the main view but no chrome client, so this popup gets
                        // no onCreateWindow or file chooser handling of its own.
                        applySettings()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                        }
                    }
                    requireView().findViewById<FrameLayout>(R.id.dlgDdiLom)
                        .addView(this@DlgDdiFusKgr.popupWebView)
                    // Only the popup is visible while it exists, and onBackPressed uses that
                    // visibility to route back presses to it.
                    this@apply.visibility = View.GONE
                    transport?.setWebView(this@DlgDdiFusKgr.popupWebView)
                    resultMsg?.sendToTarget()
                    return true
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    callback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams?,
                ): Boolean {
                    // Returning true commits to calling this callback later, from
                    // handleActivityResult.
                    filePathCallback = callback
                    launchFileChooser()
                    return true
                }
            }
            applySettings()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // FLAG_SECURE on this window blocks screenshots and showing its content on non-secure
        // displays.
        DLG_DDI_RNM_LOM.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setupWebView()
        // Third-party cookies are a per-WebView setting from Lollipop on, and older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(
                requireView().findViewById<WebView>(R.id.dlgDdiUlt),
                true
            )
        }

        extraHeaders["X-Requested-With"] = "app-view"
        // Without arguments rayId is never set and the loadUrl below throws. A missing key yields
        // "".
        arguments?.let {
            rayId = it.getString("dlgDdiWiwMkb", "")
        }

        // rayId becomes the last path segment, so an empty value loads the bare policy path.
        requireView().findViewById<WebView>(R.id.dlgDdiUlt)
            .loadUrl("https://site.example/policy/$rayId", extraHeaders)
    }

    companion object {
        private const val IMAGE_CHOOSER_REQUEST_CODE = 110
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun WebView.applySettings() {
        // Multiple-window support together with automatic window opening makes window.open reach
        // onCreateWindow instead of loading in place.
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

        // The system clears the fullscreen flag when the user brings the bars back, and this
        // listener sets it again every time.
        decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    /**
     * Returns true when the press was used here, and false leaves it to the caller.
     */
    fun onBackPressed(): Boolean {
        // A visible popup window handles back navigation first.
        return if ((popupWebView?.visibility) == View.VISIBLE) {
            if (popupWebView?.canGoBack() == true) {
                popupWebView?.goBack()
            } else {
                popupWebView?.destroy()
                requireView().findViewById<FrameLayout>(R.id.dlgDdiLom).removeView(popupWebView)
                popupWebView = null
                requireView().findViewById<WebView>(R.id.dlgDdiUlt).visibility = View.VISIBLE
            }
            true
        } else if (requireView().findViewById<WebView>(R.id.dlgDdiUlt).canGoBack()) {
            val backForwardList =
                requireView().findViewById<WebView>(R.id.dlgDdiUlt).copyBackForwardList()
            // With history [A, B] and B current, currentIndex is 1, so back returns false instead
            // of going to A.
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

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A different request code leaves filePathCallback pending.
        if (requestCode != IMAGE_CHOOSER_REQUEST_CODE) return

        // Null when the chooser was cancelled, the result is not RESULT_OK, or no data URI came
        // back. The page is told either way, so its file input can open a chooser again.
        val result =
            data?.takeIf { resultCode == Activity.RESULT_OK }?.data

        // The array holds at most the single URI from data.data.
        filePathCallback.onReceiveValue(result?.let { arrayOf(it) })
    }
}
