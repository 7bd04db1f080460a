package com.telnerel.widget

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews

/**
 * The colour a theme attribute holds in context's theme (set the theme first). RemoteViews can
 * only take plain colour ints, not attributes, so rows resolve them here; views is not read.
 */
fun resolveColor(views: RemoteViews, attr: Int, context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
