/*
 * Builds styled text fluently. Each append records where its text begins, each style spans from
 * there to the current end, and create puts the built text on the view. A style set before any
 * append covers no text.
 */
package com.wx.wifi.qulian.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Builds a TextView's text from parts; a style applies to the part appended last.
 */
class SpanUtils private constructor(private val view: TextView) {

    companion object {
        fun with(view: TextView): SpanUtils = SpanUtils(view)
    }

    private val builder = SpannableStringBuilder()
    /**
     * This marks the start of the last appended part, so a style covers only that part:
     * append("ab").append("cd").setBold() bolds "cd" alone.
     */
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        // With EXCLUSIVE_EXCLUSIVE, text appended later does not take on this span.
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setBold(): SpanUtils {
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        view.text = builder
        return builder
    }
}
