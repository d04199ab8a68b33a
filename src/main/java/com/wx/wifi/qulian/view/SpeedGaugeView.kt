/*
 * Draws the gauge in onDraw from creditValue alone: a faint full 270° track, with a yellow arc
 * over it that shows the value. Both arcs start at 135°, the bottom left, and sweep clockwise.
 */
package com.wx.wifi.qulian.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The speed test's gauge: a 270° dial whose arc follows the live speed (KB/s) up to 100 MB/s.
 */
class SpeedGaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var creditValue = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()

    fun setCreditValue(value: Int) {
        creditValue = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a twelfth of the width. The arcs' square is one stroke smaller than the
        // view's shorter side and is centred, so the stroke stays inside the view.
        val stroke = width / 12f
        paint.strokeWidth = stroke
        val size = minOf(width, height) - stroke
        bounds.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(bounds, 135f, 270f, false, paint)
        paint.color = Color.parseColor("#FFFFDD56")
        // The value is clamped to 0..102400: 51200 sweeps 135°, and anything above 102400 draws
        // the full dial.
        canvas.drawArc(bounds, 135f, 270f * (creditValue.coerceIn(0, MAX) / MAX.toFloat()), false, paint)
    }

    companion object {
        private const val MAX = 100 * 1024
    }
}
