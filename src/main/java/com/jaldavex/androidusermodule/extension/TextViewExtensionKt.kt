/*
 * Stops a TextView from offering selection or copy/paste by installing an action-mode callback
 * that refuses to start, then turning off long-click and selectability.
 */
package com.jaldavex.androidusermodule.extension

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

fun TextView.disableCopyPaste() {
    customSelectionActionModeCallback  = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false cancels the action mode, so the copy/paste menu never appears.
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }
    }
    isLongClickable = false
    setTextIsSelectable(false)
}
