/*
 * A constraint layout that inflates its own two-button screen and forwards each tap to a settable
 * callback; a tap does nothing while its callback is null.
 */
package com.vallenex.features.auth

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import com.vallenex.R

class AuthHomeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onSignInClick: (() -> Unit)? = null
    var onCreateAccountClick: (() -> Unit)? = null

    init {
        // attachToRoot is true, so the inflated children join this view before the findViewById
        // calls below look them up.
        LayoutInflater.from(getContext()).inflate(R.layout.auth_home_view, this, true)

        findViewById<Button>(R.id.signInButton).setOnClickListener { onSignInClick?.invoke() }
        findViewById<Button>(R.id.createAccountButton).setOnClickListener { onCreateAccountClick?.invoke() }
    }
}
