/*
 * Stand-in for the speed-test library's SpeedTester (the library is not available here).
 * It downloads, for a few seconds, from the speed-test file of the server that the setting
 * qulian.server names (this machine by default), and measures the speed while it runs, in KB/s.
 */
package thirdparty.speedtest.core.net.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeedTester implements Runnable {
    static final long TEST_MILLIS = 5000;
    static final long WINDOW_MILLIS = 500;

    private volatile boolean running;
    private final Result result = new Result();

    /** The live and average speed of a test, in KB/s. */
    public static class Result {
        private volatile long current;
        private volatile long average;

        public long getCurrent() {
            return current;
        }

        public long getAverage() {
            return average;
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public void run() {
        running = true;
        String url = System.getProperty("qulian.server", "http://localhost:8080/") + "speedtest";
        long start = System.currentTimeMillis();
        long total = 0;
        long windowStart = start;
        long windowBytes = 0;
        byte[] buffer = new byte[16 * 1024];
        try {
            while (running && System.currentTimeMillis() - start < TEST_MILLIS) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    int read;
                    while (running && (read = in.read(buffer)) != -1) {
                        total += read;
                        windowBytes += read;
                        long now = System.currentTimeMillis();
                        if (now - windowStart >= WINDOW_MILLIS) {
                            result.current = windowBytes * 1000 / 1024 / (now - windowStart);
                            windowStart = now;
                            windowBytes = 0;
                        }
                        if (now - start >= TEST_MILLIS) {
                            break;
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long elapsed = Math.max(1, System.currentTimeMillis() - start);
        result.average = total * 1000 / 1024 / elapsed;
        running = false;
    }
}
