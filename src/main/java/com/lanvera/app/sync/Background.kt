package com.lanvera.app.sync

import com.lanvera.app.Graph
import com.lanvera.app.domain.t
import java.awt.TrayIcon
import java.time.LocalTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/** Keeps the local database and the server reconciled: push, pull, the
 *  recurring pack refresh, the reminders sweep and their notices, which
 *  are shown as tray balloons.
 */
class Background(
    private val graph: Graph,
    /** The shared tray icon, or null when there is none. */
    private val tray: () -> TrayIcon?,
) {
    /**
     * Conflated, so a burst of soon() calls leaves at most one pending ask, and trySend never
     * suspends.
     */
    private val asks = Channel<Unit>(Channel.CONFLATED)
    fun soon() { asks.trySend(Unit) }

    fun start() {
        graph.scope.launch {
            var wait = RETRY_START
            while (isActive) {
                // Sleep until something asks (or the hourly fallback), then
                // coalesce the burst of asks that fired it.
                withTimeoutOrNull(HOURLY) { asks.receive() }
                delay(COALESCE)
                try {
                    once()
                    wait = RETRY_START
                } catch (e: CancellationException) { throw e
                } catch (e: ApiException) {
                    if (e.code == 401) announce()
                    // Client errors other than 429 reset the back-off; the
                    // rest double it, up to the maximum.
                    wait = if (e.code in 400..499 && e.code != 429) RETRY_START
                           else minOf(wait * 2, RETRY_MAX)
                } catch (_: Exception) {
                    wait = minOf(wait * 2, RETRY_MAX)
                }
                // A retry is scheduled only when a failure raised the wait: 60s after the first,
                // then 120s, up to 30 minutes. Client errors other than 429 schedule none and wait
                // for the next ask or the hourly wake.
                if (wait > RETRY_START) { launch { delay(wait); soon() } }
            }
        }
        graph.scope.launch {
            while (isActive) {
                // Failures are swallowed so the sweep still repeats every hour.
                runCatching { graph.repo.checkReminders(); announce() }
                delay(HOURLY)
            }
        }
        // Sync from the start when online.
        if (graph.prefs.cloud.value.online) soon()
    }

    private suspend fun once() {
        if (!graph.prefs.cloud.value.online) return
        runCatching { graph.sync.refreshPacks() }   // a failed refresh doesn't stop the sync
        graph.sync.sync()
        announce()
    }

    /** Shows fresh notices as tray balloons, one per business, while no
     *  window is visible and the hour is between the preferred one and 22,
     *  then marks them posted. [Opened] keeps where a click should lead. */
    suspend fun announce(hour: Int = LocalTime.now().hour) {
        val icon = tray() ?: return
        if (graph.visible) return
        // Balloons show from the preferred hour through 21:59.
        if (graph.prefs.notices.value.hour > hour || hour >= 22) return
        val fresh = graph.db.notices().fresh()
        if (fresh.isEmpty()) return
        val today = graph.repo.today()
        val businesses = graph.db.business().all()
        for (b in businesses) {
            val mine = fresh.filter { it.orgId == b.id }
            if (mine.isEmpty()) continue
            // Null when there are several, which gives a count title and at most four titles in
            // the body.
            val one = mine.singleOrNull()
            val head = one?.title(today) ?: t("{0} things need your attention", mine.size)
            val title = if (businesses.size > 1) "${b.name}: $head" else head
            val body = one?.text(b.numberStyle, b.dateStyle)
                ?: mine.take(4).joinToString("\n") { it.title(today) }
            Opened.next = (b.id to (one?.route ?: "notices")) to one?.id
            icon.displayMessage(title, body, TrayIcon.MessageType.INFO)
        }
        // Every fresh notice is marked posted, even one whose orgId matches no business and so was
        // never shown.
        graph.db.notices().posted(fresh.map { it.id })
    }

    companion object {
        private const val HOURLY = 3_600_000L
        private const val COALESCE = 2_000L
        private const val RETRY_START = 30_000L
        private const val RETRY_MAX = 30 * 60_000L
    }
}
