package com.lanvera.app

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

import com.lanvera.app.data.DesktopData
import com.lanvera.app.data.FileStore
import com.lanvera.app.data.Home
import com.lanvera.app.data.Prefs
import com.lanvera.app.data.ThemeMode
import com.lanvera.app.data.WindowsBox
import com.lanvera.app.data.newId
import com.lanvera.app.data.openDatabase
import com.lanvera.app.domain.Language
import com.lanvera.app.domain.Words
import com.lanvera.app.domain.t
import com.lanvera.app.scan.DesktopScanner
import com.lanvera.app.scan.Slips
import com.lanvera.app.sync.Background
import com.lanvera.app.sync.Opened
import com.lanvera.app.sync.PaystackOnly
import com.lanvera.app.sync.SupabaseApi
import com.lanvera.app.sync.Updates
import com.lanvera.app.sync.trayAvailable
import com.lanvera.app.ui.AppRoot
import com.lanvera.app.ui.DesktopDesk
import com.lanvera.app.ui.DesktopDevice
import com.lanvera.app.ui.FullScreen
import com.lanvera.app.ui.LanveraTheme
import com.lanvera.app.ui.LocalDesk
import com.lanvera.app.ui.LocalDevice
import com.lanvera.app.ui.SendWindow
import com.lanvera.app.ui.ShareWindow
import com.lanvera.app.ui.Windows
import com.lanvera.app.ui.rememberDevice

import java.awt.Dimension
import java.awt.EventQueue
import java.awt.MenuItem
import java.awt.PopupMenu
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.io.File
import java.time.LocalDate
import java.util.Locale

import javax.imageio.ImageIO

import kotlin.system.exitProcess

import kotlinx.coroutines.launch

/**
 * Entry point of the Windows app.
 */
fun main(args: Array<String>) {
    // Another instance is already running: hand the arguments over to it and quit.
    if (Instance.handOver(args)) exitProcess(0)

    // Before anything opens the database.
    DesktopData.wipeIfMarked()
    Updates.channel = "windows"

    // Direct3D unless a render API was asked for.
    if (System.getProperty("skiko.renderApi") == null) System.setProperty("skiko.renderApi", "DIRECT3D")

    // Placed before the graph is built and before tidySlips runs on it.
    Slips.place(Home.dir, Home.cache)

    val prefs = Prefs(FileStore(File(Home.dir, "settings.json")), WindowsBox)
    Words.use(language(prefs))
    Words.reword = ::reword

    var background: Background? = null
    var tray: TrayIcon? = null
    // The tray lambda reads tray only when called, so it sees the icon that is added later, or
    // null when no tray could be made.
    val graph = Graph(
        openDatabase(Home.dir),
        prefs,
        SupabaseApi(System.getProperty("lanvera.backend") ?: "https://project.example", "YOUR_SUPABASE_PUBLISHABLE_KEY"),
        { LocalDate.now() },
        DesktopScanner,
        { background?.soon() },
        { PaystackOnly },
    )
    // Background needs the graph and the graph's sync hook needs background, so the hook reads the
    // nullable var and does nothing if it is called before this assignment.
    background = Background(graph) { tray }

    // Runs on the graph's scope without holding up startup; any failure is dropped.
    graph.scope.launch { runCatching { graph.tidySlips() } }

    Instance.registerLinks()
    // A sign-in answer may come in the first launch's own arguments, not only from a second
    // launch.
    take(graph, args.toList())

    // Window size and whether it was maximised.
    val place = FileStore(File(Home.dir, "window.json"))

    application {
        val shown = remember { mutableStateOf(true) }
        // With no saved values the window opens maximised, and its floating size is 1366 by 860.
        val size = rememberWindowState(
            placement = if (place.getBoolean("maximized", true)) WindowPlacement.Maximized else WindowPlacement.Floating,
            position = WindowPosition(Alignment.Center),
            size = DpSize(place.getInt("width", 1366).dp, place.getInt("height", 860).dp),
        )
        val icon = remember { Toolkit.getDefaultToolkit().getImage(Graph::class.java.getResource("/assets/icon.png")) }

        // A second launch passes its arguments here rather than opening a second window: the one that
        // is already open shows, then takes in the words that came.
        LaunchedEffect(Unit) {
            // The window work is posted to the AWT event thread; take posts its own work there.
            Instance.listen { received ->
                EventQueue.invokeLater {
                    show(size, shown, graph)
                    Windows.frame?.let { it.toFront(); it.requestFocus() }
                }
                take(graph, received)
            }
        }

        LaunchedEffect(size.placement, size.size) {
            // Not while full screen: that size is not the one to restore.
            if (!FullScreen.on) place.edit {
                putBoolean("maximized", size.placement == WindowPlacement.Maximized)
                // The floating size only while floating.
                if (size.placement == WindowPlacement.Floating) {
                    // Dp values are truncated, so a width of 1366.7 is saved as 1366.
                    putInt("width", size.size.width.value.toInt())
                    putInt("height", size.size.height.value.toInt())
                }
            }
        }

        DisposableEffect(Unit) {
            if (trayAvailable()) {
                tray = TrayIcon(icon, "Lanvera", PopupMenu().apply {
                    add(MenuItem(t("Open Lanvera")).apply { addActionListener { EventQueue.invokeLater { show(size, shown, graph) } } })
                    add(MenuItem(t("Quit")).apply { addActionListener { exitProcess(0) } })
                }).apply {
                    isImageAutoSize = true
                    addActionListener { EventQueue.invokeLater { show(size, shown, graph) } }
                    // Left button restores; right button opens the menu.
                    addMouseListener(object : MouseAdapter() {
                        override fun mouseClicked(e: MouseEvent) {
                            // Only the left button restores here; the right button is left to the
                            // popup menu.
                            if (e.button == MouseEvent.BUTTON1) EventQueue.invokeLater { show(size, shown, graph) }
                        }
                    })
                }
                runCatching { SystemTray.getSystemTray().add(tray) }
            }
            // Set before application started, so never null here; started once, since this effect
            // is keyed on Unit.
            background!!.start()
            onDispose {
                tray?.let { runCatching { SystemTray.getSystemTray().remove(it) } }
            }
        }
        val painter = remember {
            BitmapPainter(ImageIO.read(Graph::class.java.getResource("/assets/icon.png")).toComposeImageBitmap())
        }

        Window(
            onCloseRequest = {
                // With a tray the close hides the window; without one it ends the app.
                if (tray != null) { shown.value = false; graph.visible = false } else exitApplication()
            },
            state = size,
            visible = shown.value,
            title = "Lanvera",
            icon = painter,
            // Keyboard shortcuts, heard before the focused field.
            onPreviewKeyEvent = { e -> if (e.type == KeyEventType.KeyDown) shortcut(e, graph, ::fullScreen) { background?.soon() } else false },
        ) {
            // Remember the frame and keep the window from shrinking too far.
            LaunchedEffect(Unit) { Windows.frame = window; window.minimumSize = Dimension(720, 560) }
            // Whenever the window comes into view, reminders are checked and, when online, a sync is asked for.
            LaunchedEffect(shown.value, size.isMinimized) {
                // A minimised window counts as not visible, the same as a hidden one.
                graph.visible = shown.value && !size.isMinimized
                if (graph.visible) {
                    graph.repo.checkReminders()
                    // Reminders are checked offline too; only the sync needs the cloud to be
                    // online.
                    if (graph.prefs.cloud.value.online) background?.soon()
                }
            }

            // Words follow the language setting; the key redraws everything under it when it changes.
            val lang by graph.prefs.language.collectAsState()
            val theme by graph.prefs.theme.collectAsState()
            val dark = when (theme) { ThemeMode.SYSTEM -> isSystemInDarkTheme(); ThemeMode.LIGHT -> false; ThemeMode.DARK -> true }

            var opening by remember { mutableStateOf(true) }
            // The cast throws if rememberDevice returns anything other than a DesktopDevice.
            val working = rememberDevice() as DesktopDevice
            // Words.use runs once per language change and before the content under the key
            // composes, so everything redrawn reads the new words.
            key(lang) { remember(lang) { Words.use(language(graph.prefs)) }
            CompositionLocalProvider(LocalDevice provides working, LocalDesk provides DesktopDesk) {
                LanveraTheme(dark) {
                    AppRoot(graph, false, {}, { false }, opening) { opening = false }
                    // The share and send windows draw over the main window.
                    ShareWindow(working)
                    SendWindow(working)
                }
            }}
        }
    }
}

/**
 * Window-wide keyboard shortcuts; true when the key was handled.
 */
internal fun shortcut(e: KeyEvent, graph: Graph, fullScreen: () -> Unit, sync: () -> Unit): Boolean {
    when (e.key) {
        Key.F11 -> { fullScreen(); return true }
        Key.F5 -> { sync(); return true }
    }
    // Ctrl is required and Alt excluded, so AltGr typing (Ctrl+Alt on Windows) never fires a
    // shortcut; F11 and F5 above work with any modifiers.
    if (!e.isCtrlPressed || e.isAltPressed) return false
    val to = when {
        // Shift makes a quote instead of an invoice; the client is left empty.
        e.key == Key.N -> "editor/${newId()}?type=${if (e.isShiftPressed) "QUOTE" else "INVOICE"}&client="
        e.key == Key.One -> "home"
        e.key == Key.Two -> "documents"
        e.key == Key.Three -> "clients"
        e.key == Key.Four -> "services"
        e.key == Key.Comma -> "settings"
        else -> return false
    }
    graph.go(null, to)
    return true
}

private fun show(size: WindowState, shown: MutableState<Boolean>, graph: Graph) {
    shown.value = true
    // A minimised window stays minimised when only made visible, so both are set.
    size.isMinimized = false
    // Whatever was waiting to be opened is opened once the window shows.
    Opened.next?.let { (go, read) -> Opened.next = null
        read?.let { id -> graph.scope.launch { graph.db.notices().read(id) } }
        graph.go(go.first, go.second)
    }
}

/** Toggles full screen on the main frame. */
private fun fullScreen() { Windows.frame?.let { FullScreen.toggle(it) } }

/**
 * Hands any sign-in answer among the given arguments to the Google sign-in.
 */
private fun take(graph: Graph, lines: List<String>) {
    // An argument that is not a sign-in answer is skipped.
    lines.forEach { one ->
        Instance.signInAnswer(one)?.let { (code, error) ->
            EventQueue.invokeLater { graph.google.finish(code, error) }
        }
    }
}

/** In English, text that speaks of the phone speaks of the computer instead. */
private fun reword(s: String): String = if (Words.language != Language.ENGLISH || !s.contains("phone", ignoreCase = true)) s
    else computerWords.fold(s) { line, (phone, computer) -> line.replace(phone, computer) }

/**
 * Phone wording and what it becomes on a computer, replaced in this order.
 */
private val computerWords = listOf(
    "Save PDF to phone" to "Save PDF",
    "this phone" to "this computer",
    "This phone" to "This computer",
    "your phone" to "your computer",
    "Your phone" to "Your computer",
    "the phone that took it" to "the device that took it",
    "on the phone" to "on the device",
    "every phone" to "every device",
    "other phones" to "other devices",
    "a phone is lost" to "a phone or computer is lost",
    "Other phones" to "Other devices",
    "their phone" to "their device",
    "Phone notifications" to "Notifications",
    "Same as the phone" to "Same as Windows",
)

/**
 * The saved setting wins, then the system locale's language, then English.
 */
private fun language(prefs: Prefs): Language =
    prefs.language.value ?: Language.of(Locale.getDefault().language) ?: Language.ENGLISH
