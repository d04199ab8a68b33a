/*
 * Drives DownloadService through its static start helpers and direct onStartCommand calls, against
 * a local server that serves one 100,000-byte file and answers 404 for other paths. The service
 * keeps lastStartTime and taskManager in static fields, so they are reset before each test.
 * Downloads finish on other threads, so tests poll the shared task list with waitUntil.
 */
package com.lenovo.sdk

import android.app.Application
import android.app.Service
import android.content.ContextWrapper
import android.content.Intent
import com.lenovo.sdk.inf.DownloadService
import engine.impl.core.download.task.DownloadTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadServiceTest {
    /**
     * The bytes count up and wrap every 256 values, so a download that drops or reorders data
     * fails the content check.
     */
    private val apk = ByteArray(100_000) { it.toByte() }
    private val server = serve(mapOf("/app.apk" to apk))
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(DownloadService::class.java).create().get()

    @Before
    fun setUp() {
        // A zero start time lets the first start pass the throttle. A null manager keeps tasks
        // from an earlier test out of the counts, and the commands below must create a new
        // manager, because later lines read it.
        DownloadService.lastStartTime = 0
        DownloadService.taskManager = null
    }

    @After
    fun tearDown() {
        service.onDestroy()
        server.stop(0)
    }

    private fun command(type: Int, task: DownloadTask? = null, id: String? = null) = service.onStartCommand(
        Intent(app, DownloadService::class.java).putExtra("type", type).putExtra("id", id)
            .apply { if (task != null) putExtra("data", task) }, 0, 1)

    /**
     * Throws if no task has that id, so it is only called after a command that adds one.
     */
    private fun status(id: String) = DownloadService.taskManager.tasks.first { it.id == id }.status

    @Test
    fun addCommandDownloadsTheFileOverHttp() {
        val task = DownloadTask("t1", server.url("/app.apk"))
        DownloadService.startDownloadTask(app, task)
        // startDownloadTask only asks the context to start the service; Robolectric records that
        // intent, and the test hands it to the service.
        val sent = shadowOf(app).nextStartedService
        assertEquals(Service.START_STICKY, service.onStartCommand(sent, 0, 1))

        waitUntil { status("t1") == DownloadTask.STATUS_DONE }
        val done = DownloadService.taskManager.tasks[0]
        assertEquals(100, done.progress)
        assertEquals(apk.toList(), File(done.path).readBytes().toList())
    }

    @Test
    fun commandsNeedTheirValuesAndStartsAreThrottled() {
        val task = DownloadTask("t2", server.url("/app.apk"))
        // Types 100 and 101 with no task or id, and types 99 and 106 even with a task, leave the
        // list empty.
        command(100)
        command(101)
        command(99, task)
        command(106, task)
        assertEquals(0, DownloadService.taskManager.tasks.size)

        // The 404 path makes t2 fail; a second type 103 with the same id and the served URL then
        // brings t2 to done.
        command(103, DownloadTask("t2", server.url("/missing.apk")))
        waitUntil { status("t2") == DownloadTask.STATUS_FAILED }
        command(103, task)
        waitUntil { status("t2") == DownloadTask.STATUS_DONE }
        // Type 105 and a 101 for t2 leave a finished task done; type 102 for t2 removes it and
        // deletes its file.
        command(105)
        command(101, id = "t2")
        assertEquals(DownloadTask.STATUS_DONE, status("t2"))
        command(102, id = "t2")
        assertEquals(0, DownloadService.taskManager.tasks.size)
        assertEquals(false, File(task.path).exists())

        // A failed task given 101 turns paused, and a null intent, as on a sticky restart, runs it
        // again until it fails once more.
        command(100, DownloadTask("t3", server.url("/missing.apk")))
        waitUntil { status("t3") == DownloadTask.STATUS_FAILED }
        command(101, id = "t3")
        assertEquals(DownloadTask.STATUS_PAUSED, status("t3"))
        service.onStartCommand(null, 0, 2)
        waitUntil { status("t3") == DownloadTask.STATUS_FAILED }

        DownloadService.startDownloadTask(app, task)
        DownloadService.startDownloadTask(app, task)
        DownloadService.startNextTask(app)
        assertEquals(100, shadowOf(app).nextStartedService.getIntExtra("type", 0))
        assertNull(shadowOf(app).nextStartedService)
        // Moving the last start 1000 back clears the window. Both startNextTask calls then send
        // type 104, so one does not block the next.
        DownloadService.lastStartTime -= 1000
        DownloadService.startNextTask(app)
        DownloadService.startNextTask(app)
        assertEquals(104, shadowOf(app).nextStartedService.getIntExtra("type", 0))
        assertEquals(104, shadowOf(app).nextStartedService.getIntExtra("type", 0))
    }

    @Test
    fun aRefusedStartLeavesTheNextStartFree() {
        val background = object : ContextWrapper(app) {
            override fun startService(service: Intent?) = throw IllegalStateException("not allowed to start service")
        }
        val task = DownloadTask("t4", server.url("/app.apk"))
        DownloadService.startDownloadTask(background, task)
        // The refused start must not count toward the throttle, so a start right after it still
        // sends t4.
        DownloadService.startDownloadTask(app, task)
        assertEquals("t4", (shadowOf(app).nextStartedService.getSerializableExtra("data") as DownloadTask).id)
    }
}
