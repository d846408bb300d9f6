/*
 * Opens the page named by the "url" extra in a WebView with caching, zoom, JavaScript and DOM
 * storage turned on. A progress bar follows the load progress and is hidden once the load reaches
 * 100, and the back image closes the screen.
 */
package com.tools.free.fast.privatevpn.ui.others

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import app.binding.WebLayoutBinding
import com.tools.free.fast.privatevpn.base.BaseActivity

class WebActivity : BaseActivity() {

    private val b: WebLayoutBinding
        get() = binding as WebLayoutBinding

    override fun inflateBinding(): ViewBinding = WebLayoutBinding.inflate(layoutInflater)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = b.webView
        val webSettings = webView.settings
        webSettings.setAppCacheEnabled(true)
        // With LOAD_CACHE_ELSE_NETWORK, cached content is used even when it has expired, and the
        // network is only hit when there is no cached copy.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                b.progressBar.progress = newProgress
                // Only a full 100 hides the bar. Any lower value shows it again, so a later
                // navigation brings the bar back.
                if (newProgress == 100) {
                    b.progressBar.visibility = View.GONE
                } else {
                    b.progressBar.visibility = View.VISIBLE
                }
            }
        }

        val url = intent.getStringExtra("url")
        // When the extra is absent, an empty string is loaded instead of null.
        webView.loadUrl(url ?: "")
        b.backImage.setOnClickListener {
            finish()
        }
    }
}
