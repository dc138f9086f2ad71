/*
 * Common activity base, lifecycle-aware through RxAppCompatActivity; the toolbar home button goes
 * up to the declared parent activity, or falls back to onBackPressed when none is declared.
 */
package com.vallenex.features

import android.support.v4.app.NavUtils
import android.view.MenuItem

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseActivity : RxAppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) { android.R.id.home -> {
        when (NavUtils.getParentActivityIntent(this)) {
            null -> onBackPressed()
            else -> NavUtils.navigateUpFromSameTask(this)
        }
        true
    }
        else -> super.onOptionsItemSelected(item)
    }
}
