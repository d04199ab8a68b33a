/*
 * Counts between two decimal numbers. setRange cancels any earlier count, then in a posted step
 * shows the start value and runs a ValueAnimator. Each frame it writes from + (to − from) ×
 * fraction, cut down to the larger scale of the two numbers, with the postfix after it. When the
 * count ends it calls the end listener; detaching cancels the count without calling it.
 */
package com.wx.wifi.qulian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts from one number to another over the duration, with the postfix after it, then tells its
 * end listener. The count (and its start text) begins once the view is attached, so the setters
 * may follow setRange.
 */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnEndListener {
        fun onEndListener()
    }

    private var duration = 2000L
    private var postfix = ""
    private var endListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndLisenter(listener: OnEndListener) {
        endListener = listener
    }

    fun setRange(start: String, end: String) {
        val from = BigDecimal(start)
        val to = BigDecimal(end)
        // The display keeps as many decimals as the longer input: for "0" and "12.5" that is one
        // decimal. Values are truncated, so 7.99 shows as 7.9.
        val scale = maxOf(from.scale(), to.scale(), 0)
        // Listeners are removed before cancel because cancel also calls onAnimationEnd, which
        // would fire the end listener for the abandoned count.
        animator?.removeAllListeners()
        animator?.cancel()
        post {
            text = from.setScale(scale, RoundingMode.DOWN).toPlainString() + postfix
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = this@NumberAnimTextView.duration
                addUpdateListener {
                    // The fraction goes through its string form, so BigDecimal gets the float's
                    // short decimal rather than its full binary expansion.
                    val value = from + (to - from) * BigDecimal(it.animatedFraction.toString())
                    text = value.setScale(scale, RoundingMode.DOWN).toPlainString() + postfix
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        endListener?.onEndListener()
                    }
                })
                start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
