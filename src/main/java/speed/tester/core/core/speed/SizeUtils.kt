package speed.tester.core.core.speed

import java.math.BigDecimal
import java.math.RoundingMode

object SizeUtils {

    /** A size in its unit. */
    class SizeEntry(val value: Double, val unit: String)

    /**
     * A size in KB, in the largest unit that keeps it at 1 or more: 2048 KB is 2.0 MB.
     */
    fun formartkbSize(size: Long): SizeEntry {
        var value = size.toDouble()
        val units = arrayOf("KB", "MB", "GB")
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return SizeEntry(value, units[unit])
    }

    /** Two decimals, rounded half up: 12.345 is "12.35". */
    fun formatDouble(value: Double): String =
        BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
