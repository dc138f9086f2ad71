/*
 * Context helpers for resources and device details: colors, drawables and fonts through the
 * support library, the theme's primary colors, the package version code, the ANDROID_ID setting,
 * and rendering a drawable into a bitmap.
 */
package com.vallenex.extension

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.FontRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.TypedValue
import com.vallenex.R

fun Context.getCompatColor(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)
/**
 * The !! turns a null drawable into a NullPointerException instead of returning null.
 */
fun Context.getDrawableCompat(@DrawableRes drawableId: Int): Drawable = ContextCompat.getDrawable(this, drawableId)!!

/**
 * Falls back to 0 when the package manager cannot find this package.
 */
fun Context.getVersionCode(): Int = try {
    packageManager.getPackageInfo(packageName, 0)!!.versionCode
} catch (e: PackageManager.NameNotFoundException) {
    0
}

fun Context.getUdid(): String {
    return Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
}

fun Context.getBitmapFromVectorDrawable(@DrawableRes drawableId: Int): Bitmap {
    var drawable = getDrawableCompat(drawableId)

    // On platforms before Lollipop the drawable is wrapped by DrawableCompat and mutated before it
    // is drawn.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        drawable = (DrawableCompat.wrap(drawable)).mutate()
    }

    // The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 makes
    // createBitmap throw.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Bounds match the whole canvas, so the drawable fills the bitmap exactly.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

@ColorInt
fun Context.fetchPrimaryDarkColor(): Int {
    val typedValue = TypedValue()
    // Reads one styled attribute; getColor falls back to 0 when it holds no color, and the array
    // is recycled after the single read.
    val array = obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimaryDark))
    val color = array.getColor(0, 0)
    array.recycle()
    return color
}

@ColorInt
fun Context.fetchPrimaryColor(): Int {
    val typedValue = TypedValue()
    // Same lookup as fetchPrimaryDarkColor, for colorPrimary.
    val array = obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
    val color = array.getColor(0, 0)
    array.recycle()
    return color
}

fun Context.getFont(@FontRes fontRes: Int) : Typeface? = ResourcesCompat.getFont(this, fontRes)
