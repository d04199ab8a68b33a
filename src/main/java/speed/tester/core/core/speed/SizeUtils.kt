package speed.tester.core.core.speed

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * formatDouble rounds value.toString(), the printed decimal, not the binary double, so 12.345
 * still gives "12.35".
 */
object SizeUtils {

    /** A size in MB. */
    class SizeEntry(val value: Double)

    /**
     * A speed in KB/s as MB/s, the unit the screens show and store: 2048 is 2.0.
     */
    fun formartkbSize(size: Long): SizeEntry = SizeEntry(size / 1024.0)

    /** Two decimals, rounded half up: 12.345 is "12.35". */
    fun formatDouble(value: Double): String =
        BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
