package com.lenovo.sdk

import android.content.Context
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress

/** Serves each path's bytes on a free local port; other paths answer 404. */
fun serve(files: Map<String, ByteArray>): HttpServer {
    // Port 0 lets the system pick a free port; backlog 0 takes the system default.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val body = files[ex.requestURI.path]
        // Length -1 tells HttpServer no body follows; otherwise the exact length is sent.
        ex.sendResponseHeaders(if (body == null) 404 else 200, if (body == null) -1 else body.size.toLong())
        body?.let { ex.responseBody.write(it) }
        ex.close()
    }
    server.start()
    return server
}

fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}$path"

/** Runs the main looper until the condition holds (work done on other threads posts back to it). */
fun waitUntil(cond: () -> Boolean) {
    // At most 200 rounds with a 25 ms sleep, about 5 s, before failing.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        Thread.sleep(25)
    }
    fail("condition not reached")
}

/**
 * Advances the looper's fake clock; no real time passes.
 */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

/** A video that Robolectric's media player knows: loads at once and lasts durationMs. */
fun registerVideo(context: Context, url: String, durationMs: Int) =
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(durationMs, 0))
