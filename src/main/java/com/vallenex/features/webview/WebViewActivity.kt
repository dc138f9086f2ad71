/*
 * Shows one web page with a title and a progress bar. Callers use the companion helpers, which put
 * a title and a URL into the launching Intent. onCreate reads both back with the same keys, sets
 * the title, installs a WebViewClient and then starts the load. Only that client hides the
 * progress bar, once the page finishes or an error is reported.
 */
package com.vallenex.features.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.vallenex.R
import com.vallenex.features.BaseActivity

import fr.castorflex.android.smoothprogressbar.ContentLoadingSmoothProgressBar

class WebViewActivity : BaseActivity() {

    companion object {
        fun displayForRules(context: Context) {
            display(context, context.getString(R.string.rules), context.getString(R.string.rules_url))
        }

        /**
         * The FAQ title is a fixed literal rather than a string resource, so it does not follow
         * the app's translations the way the rules title does.
         */
        fun displayForFaq(context: Context) {
            display(context, "FAQ", context.getString(R.string.faq_url))
        }

        fun display(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java)
                    .putExtra(KEY_INTENT_TITLE, title)
                    .putExtra(KEY_INTENT_URL, url)
            )
        }

        const val KEY_INTENT_TITLE = "title"
        const val KEY_INTENT_URL = "Url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_activity)

        title = intent.getStringExtra(KEY_INTENT_TITLE)

        // The client is set before loadUrl so that its finish and error callbacks are already in
        // place for the first load.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                findViewById<ContentLoadingSmoothProgressBar>(R.id.webViewProgressBar).visibility = View.GONE
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                findViewById<ContentLoadingSmoothProgressBar>(R.id.webViewProgressBar).visibility = View.GONE
            }
        }

        // With no URL extra, nothing is loaded and the progress bar keeps whatever state the
        // layout gives it.
        intent.getStringExtra(KEY_INTENT_URL)?.let { url ->
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }


        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }
}
