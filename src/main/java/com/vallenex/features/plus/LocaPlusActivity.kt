/*
 * Shows a static screen whose two buttons open WebViewActivity, one for the rules and one for the
 * FAQ, and gives the action bar an up arrow and the screen's title.
 */
package com.vallenex.features.plus

import android.os.Bundle
import android.widget.Button
import com.vallenex.R
import com.vallenex.features.BaseActivity
import com.vallenex.features.webview.WebViewActivity

class LocaPlusActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loca_plus_fragment)

        findViewById<Button>(R.id.buttonRules)
                .setOnClickListener { WebViewActivity.displayForRules(this) }
        findViewById<Button>(R.id.buttonFaq)
                .setOnClickListener { WebViewActivity.displayForFaq(this) }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.loca_plus)
    }
}
