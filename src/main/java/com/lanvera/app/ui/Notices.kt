/*
 * Shows the app's in-app notices: a bell with an unread badge that opens the notices page, the
 * page itself, a banner that briefly announces newly arrived notices, and a settings screen. The
 * bell and page read `graph.repo.notices`, while the banner watches
 * `graph.db.notices().watchNew()` and marks each batch it shows as posted. Tapping a notice marks
 * it read on `graph.scope` and sends the user on with `graph.go`. Settings changes always copy the
 * current preferences with one field changed and pass the copy to `graph.prefs.setNotices`.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.BarChart
import androidx.compose.material.icons.twotone.Close
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.material.icons.twotone.CloudUpload
import androidx.compose.material.icons.twotone.Done
import androidx.compose.material.icons.twotone.DoneAll
import androidx.compose.material.icons.twotone.ErrorOutline
import androidx.compose.material.icons.twotone.Event
import androidx.compose.material.icons.twotone.EventRepeat
import androidx.compose.material.icons.twotone.Group
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.Notifications
import androidx.compose.material.icons.twotone.Payments
import androidx.compose.material.icons.twotone.RequestQuote
import androidx.compose.material.icons.twotone.Settings
import androidx.compose.material.icons.twotone.SystemUpdate
import androidx.compose.material.icons.twotone.TaskAlt
import androidx.compose.material.icons.twotone.WorkspacePremium
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Notice
import com.lanvera.app.data.NoticeGroup
import com.lanvera.app.data.NoticeKind
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Icon for each kind of notice. */
private val Notice.icon: ImageVector get() = when (kind) {
    // Paired kinds share one icon. The `when` has no else branch, so any new kind must get an icon
    // here before the code compiles.
    NoticeKind.DUE_SOON, NoticeKind.DUE_TODAY -> Icons.TwoTone.Event
    NoticeKind.OVERDUE, NoticeKind.LATE -> Icons.TwoTone.ErrorOutline
    NoticeKind.QUOTE_ENDING -> Icons.TwoTone.RequestQuote
    NoticeKind.DRAFT_READY -> Icons.TwoTone.EventRepeat
    NoticeKind.TEAM -> Icons.TwoTone.Group
    NoticeKind.PAID -> Icons.TwoTone.Payments
    NoticeKind.WEEK -> Icons.TwoTone.BarChart
    NoticeKind.ACCOUNT -> Icons.TwoTone.CloudOff
    NoticeKind.SIGN_UP -> Icons.TwoTone.CloudUpload
    NoticeKind.UPGRADE -> Icons.TwoTone.WorkspacePremium
    NoticeKind.UPDATE -> Icons.TwoTone.SystemUpdate
    NoticeKind.LOW_STOCK -> Icons.TwoTone.Inventory2
    NoticeKind.TASK_DUE -> Icons.TwoTone.TaskAlt
}

/** Clock time in the short form of the user's locale. */
fun clock(at: LocalTime): String = at.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))

/**
 * Converts epoch milliseconds to the system default zone, then joins the `pretty` date and the
 * short clock time with a comma. For example, `at = 0` in a UTC zone gives the `pretty` form of
 * 1970-01-01, then ", ", then midnight in the locale's short time.
 */
fun moment(at: Long): String {
    val z = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault())
    return pretty(z.toLocalDate()) + ", " + clock(z.toLocalTime())
}

// ── The bell ────────────────────────────────────────────────────────────

/** Opens the notices page; the badge counts unread notices. */
@Composable fun BellButton(nav: Nav) {
    val graph = LocalGraph.current
    // The flow starts from an empty list, so no badge shows until the first emission arrives.
    val list by graph.repo.notices.collectAsStateWithLifecycle(emptyList())
    val unread = list.count { !it.read }
    // Spoken label that carries the unread count.
    val said = if (unread == 0) t("Notifications") else t("Notifications, {0} unread", unread)
    IconButton(
        onClick = { nav.open("notices") },
        modifier = Modifier.semantics { contentDescription = said },
    ) {
        // The badge is hidden at zero and capped for large counts: 7 unread shows "7", and 150
        // shows "99+".
        BadgedBox(badge = { if (unread > 0) Badge { Text(if (unread > 99) "99+" else "$unread") } }) {
            Icon(Icons.TwoTone.Notifications, null)
        }
    }
}

// ── The page ────────────────────────────────────────────────────────────

/** Every notice in one list, with mark-all-read and a link to the settings. */
@Composable fun NoticesScreen(nav: Nav) {
    val graph = LocalGraph.current
    // The initial value is null rather than empty, so "not loaded yet" can be told apart from "no
    // notices".
    val notes by graph.repo.notices.collectAsStateWithLifecycle(null)
    val businesses by graph.repo.businesses.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()
    val today = graph.repo.today()
    Screen(t("Notifications"), nav::back, {
        // The mark-all-read action is offered only while at least one notice is unread.
        if ((notes ?: emptyList()).any { !it.read }) IconButton(onClick = {
             actions.run {
                graph.db.notices().readAll()
                 }
        }) { Icon(Icons.TwoTone.DoneAll, t("Mark all as read")) }
        IconButton(onClick = { nav.open("noticesettings") }) { Icon(Icons.TwoTone.Settings, t("Notification settings")) }
    }) { pad ->
        LazyColumn(Modifier.fillMaxSize(), contentPadding = pad) {
            item { Hint(t("Nothing here leaves this device. These reminders work even when offline."), Modifier.padding(16.dp)) }
            // This is false while `notes` is still null, so the all-caught-up card never flashes
            // before the first load.
            if (notes?.isEmpty() == true) item {
                NoticeCard(onClick = null) {
                    Icon(Icons.TwoTone.Done, null, Modifier.padding(end = 12.dp),  tint = MaterialTheme.colorScheme.outlineVariant,)
                    Text(t("All caught up. When something needs you, it lands here."))
                }
            }
            // Keying by id keeps each row tied to its notice when the list reorders. Each card's
            // spoken title joins the notice title and text with " - ".
            items(notes ?: emptyList(), key = { it.id }) { n ->
                NoticeCard(enabled = !n.read, onClick = {
                     graph.scope.launch {
                        graph.db.notices().read(n.id)
                     }
                    graph.go(n.orgId, n.route.ifEmpty { "notices" })
                }, title = "${n.title(today)} - ${n.text()}") {
                    Icon(n.icon, null, Modifier.padding(end = 12.dp),  tint = if (n.read) MaterialTheme.colorScheme.outlineVariant else MaterialTheme.colorScheme.primary,)
                    Column(Modifier.weight(1f)) {
                        Text(n.title(today), fontWeight = if (n.read) null else FontWeight.Bold)
                        Text(n.text(), style = MaterialTheme.typography.bodySmall)
                        // Names the business when there is more than one.
                        val from = businesses.find { it.id == n.orgId }?.name
                        // `Color.Unspecified` lets unread rows keep the text's default color; read
                        // rows are dimmed.
                        val muted = if (n.read) MaterialTheme.colorScheme.outlineVariant else Color.Unspecified
                        if (businesses.size > 1 && from != null)
                            Text(from, color = muted, style = MaterialTheme.typography.labelSmall)

                        Text(
                            moment(n.at),
                            color = muted,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}

/** One notice as a card: faded once read ([enabled] false), clickable when [onClick] is given,
 *  read out as [title] when one is given. */
@Composable
private fun NoticeCard(
    onClick: (() -> Unit)?,
    enabled: Boolean = true,
    title: String? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // Read cards are drawn at 60% alpha but stay clickable. Merging descendants makes the row one
    // accessibility node, and its description is replaced only when a title is given.
    Panel(
        Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .graphicsLayer { alpha = if (enabled) 1f else 0.6f }
            .semantics(mergeDescendants = true) { if (title != null) contentDescription = title },
        onClick = onClick,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, content = content)
    }
}

/**
 * A banner for new notices that arrive while the app is open. It stays
 * above the app, so it survives navigation.
 */
@Composable fun NoticeBanner() {
    val graph = LocalGraph.current
    // `remember` keeps the same flow across recompositions, so it is not created and collected
    // anew each time.
    val fresh by remember { graph.db.notices().watchNew() }.collectAsStateWithLifecycle(emptyList())
    // What the banner shows, held apart from the live `fresh` list.
    var shown by remember { mutableStateOf(emptyList<Notice>()) }
    var open by remember { mutableStateOf(false) }
    // Waits a moment before showing new notices, then marks them posted.
    LaunchedEffect(fresh) {
        if (fresh.isEmpty()) return@LaunchedEffect
        delay(700)
        shown = fresh
        open = true
        graph.db.notices().posted(fresh.map { it.id })
    }
    // Closes the banner a few seconds after a batch is shown.
    LaunchedEffect(shown) {
        if (shown.isNotEmpty()) {
            delay(6500)
            open = false
        }
    }
    AnimatedVisibility(
        open,
        Modifier.fillMaxWidth().statusBarsPadding().padding(start = 12.dp, top = 68.dp, end = 12.dp),
        slideInVertically { -it } + fadeIn(),
        slideOutVertically { -it } + fadeOut(),
    ) {
        // A single notice shows its own title and text; several are summed up.
        val n = shown.singleOrNull()
        // `singleOrNull` returns null when more than one notice is shown, and the fallbacks below
        // then summarise the batch.
        val today = graph.repo.today()
        // A click always closes the banner. A single notice is marked read and opened at its
        // route, or at "notices" if the route is empty. A batch goes to `graph.go(null,
        // "notices")` and marks nothing read.
        Surface(
            onClick = {
                 open = false
                if (n != null) graph.scope.launch { graph.db.notices().read(n.id) }
                graph.go(n?.orgId, n?.route?.ifEmpty { "notices" } ?: "notices")
            },
            modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface,
            shadowElevation = 8.dp,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconTile(n?.icon ?: Icons.TwoTone.Notifications, size = 42.dp)
                Column(Modifier.weight(1f)) {
                    // For a batch, the title counts the notices: three give "3 things need your
                    // attention".
                    Text(n?.title(today) ?: t("{0} things need your attention", shown.size), fontWeight = FontWeight.Bold)
                    val s = n?.text()
                    // A batch lists its titles joined by " · ", cut to two lines with an ellipsis.
                    Text(s ?: shown.joinToString(" · ") { it.title(today) },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Closing only hides the banner; nothing is marked read.
                IconButton({  open = false }) { Icon(Icons.TwoTone.Close, t("Close")) }
            }
        }
    }
}

// ── Settings ────────────────────────────────────────────────────────────

@Composable
fun NoticeSettingsScreen(nav: Nav) {
    val graph = LocalGraph.current
    // `s.off` holds the groups the user has switched off, so a group is on unless it is listed
    // there.
    val s by graph.prefs.notices.collectAsStateWithLifecycle()
    Screen(t("Notification settings"), nav::back) { pad ->
        FormColumn(pad) {
            PhoneNotices()
            Panel(padding = 16.dp) {
                // Switching a group on removes it from `off`, and switching it off adds it; each
                // switch shows as checked exactly when its group is absent from `off`.
                for (g in NoticeGroup.entries) SwitchRow(
                    g.label, g.about,
                    checked = g !in s.off,
                    onChange = { on -> graph.prefs.setNotices(s.copy(off = if (on) s.off - g else s.off + g)) },
                )
            }
            Heading(t("How early to warn you"))
            // The lead options are 1, 2, 3, 5 and 7 days, with a singular label for 1.
            Chips(
                listOf(1, 2, 3, 5, 7), s.lead,
                label = { if (it == 1) t("1 day before") else t("{0} days before", it) },
                onPick = { graph.prefs.setNotices(s.copy(lead = it)) },
            )
            Heading(t("Earliest time of day"))
            // Each hour is labelled through `clock`: 8 becomes "8:00 AM" in a US English locale.
            Chips(
                listOf(6, 7, 8, 9, 10, 12), s.hour,
                label = { clock(LocalTime.of(it, 0)) },
                onPick = { graph.prefs.setNotices(s.copy(hour = it)) },
            )
            Hint(t("Your phone decides the exact minute, usually within the hour. Nothing arrives after 10 at night."))
        }
    }
}
