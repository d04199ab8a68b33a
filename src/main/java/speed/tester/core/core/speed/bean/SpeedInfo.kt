package speed.tester.core.core.speed.bean

/** What a speed test measured: latency, the highest live speed and the average download speed. */
class SpeedInfo {
    /**
     * All three stay 0 until set. No unit is fixed here.
     */
    var latency = 0
    var maxSpeed = 0
    var download = 0
}
