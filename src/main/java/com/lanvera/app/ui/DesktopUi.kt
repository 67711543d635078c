/*
 * Desktop versions of the platform hooks. File picking goes through a blocking AWT FileDialog, and
 * the chosen file is wrapped as a Source or Sink lambda. Contact picking, notification permission,
 * back handling and phone notices are stubs. Logos come from Art. Three dialogs cover checkout,
 * PDF sending and text sharing. SendWindow and ShareWindow render only while device.sending or
 * device.sharing is non-null, and each one closes by setting that field back to null.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Pic
import com.lanvera.app.share.Attach
import java.awt.FileDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Country code to phone calling code. */
internal val codes = mapOf(
    "GH" to "233", "NG" to "234", "KE" to "254", "ZA" to "27", "UG" to "256", "TZ" to "255",
    "RW" to "250", "ET" to "251", "CM" to "237", "CI" to "225", "SN" to "221", "ZM" to "260",
    "ZW" to "263", "MW" to "265", "BW" to "267", "NA" to "264", "SL" to "232", "LR" to "231",
    "GM" to "220", "TG" to "228", "BJ" to "229", "BF" to "226", "ML" to "223", "NE" to "227",
    "EG" to "20", "MA" to "212", "DZ" to "213", "TN" to "216",
    "GB" to "44", "IE" to "353", "FR" to "33", "DE" to "49", "NL" to "31", "BE" to "32",
    "ES" to "34", "PT" to "351", "IT" to "39",
    "IN" to "91", "AE" to "971",
)

/** Where exports land: ~/Documents/Lanvera, created if missing. */
val documentsFolder: File
    get() = File(System.getProperty("user.home"), "Documents/Lanvera").apply { mkdirs() }

/**
 * The DesktopDevice is remembered, so the same instance survives recomposition instead of being
 * rebuilt on every pass.
 */
@Composable
fun rememberDevice(): Device = remember { DesktopDevice() }

/**
 * Both parameters are ignored and onBack is never called, so any back handling requested here has
 * no effect.
 */
@Composable
fun OnBack(enabled: Boolean = true, onBack: () -> Unit) { /* no-op on desktop */ }

/** Native AWT file dialog; when saving, it opens in the documents folder with the given name. */
fun chooseFile(pattern: String, save: String? = null): File? {
    // The mode is SAVE when a suggested name is given and LOAD otherwise, and the dialog is owned
    // by Windows.frame.
    val d = FileDialog(Windows.frame, "Lanvera", if (save != null) FileDialog.SAVE else FileDialog.LOAD)
    // In save mode the name field shows the suggested name; in load mode it holds the pattern
    // string, for example "*.pdf".
    d.file = save ?: pattern
    if (save != null) d.directory = documentsFolder.path
    // FileDialog is modal, so this call blocks until the user picks a file or cancels.
    d.isVisible = true
    // On cancel, d.file is null, so the function returns null; otherwise the chosen directory and
    // name are joined.
    return d.file?.let { File(d.directory, it) }
}

/** The dialog's file filter, built from MIME types. */
private fun pattern(types: List<String>): String = types
    .flatMap {
        when {
            it.startsWith("text") || it.contains("csv") || it.contains("excel") -> listOf("*.csv", "*.txt")
            it.startsWith("image") -> listOf("*.png", "*.jpg", "*.jpeg", "*.gif", "*.bmp")
            it.contains("pdf") -> listOf("*.pdf")
            else -> listOf("*.*")
        }
    }.distinct().joinToString(";")

@Composable
fun rememberOpenFile(types: List<String>, onPicked: (Source) -> Unit): () -> Unit {
    // Holding onPicked in rememberUpdatedState lets the remembered lambda call the newest
    // callback, without being rebuilt when only the callback changes.
    val latest = rememberUpdatedState(onPicked)
    // The lambda is rebuilt only when the types list changes. When the user cancels, onPicked is
    // not called; otherwise it receives a Source whose lambda opens a new FileInputStream on the
    // chosen file.
    return remember(types) {
        { chooseFile(pattern(types))?.let { file -> latest.value(Source { FileInputStream(file) }) } }
    }
}

/** Asks where to save, suggesting the given name, and hands back a sink for the chosen file. */
@Composable
fun rememberSaveFile(type: String, onPicked: (Sink) -> Unit): (String) -> Unit {
    // As in rememberOpenFile, this keeps the latest callback reachable from the remembered lambda.
    val latest = rememberUpdatedState(onPicked)
    // The name passed in becomes the suggested file name, so the dialog opens in documentsFolder
    // in save mode; on cancel, onPicked is not called.
    return remember(type) {
        { name ->
            chooseFile(pattern(listOf(type)), name)?.let { file -> latest.value(Sink { FileOutputStream(file) }) }
        }
    }
}

@Composable
fun rememberPickImage(onPicked: (Source) -> Unit): () -> Unit = rememberOpenFile(listOf("image/*"), onPicked)

/** No contact picker on desktop. */
@Composable
fun rememberPickContact(onPicked: (name: String, phone: String) -> Unit, onFailed: (String) -> Unit): (() -> Unit)? {
    // Returning null instead of a lambda means neither callback can ever be called.
    return null
}

/** There's no system notification permission to ask for on the desktop. */
@Composable fun rememberAskNotify(): () -> Unit = {}

@Composable fun PhoneNotices() { /* nothing to show on desktop */ }

/**
 * Remembered without a key, so the painter is built once per composition.
 */
@Composable fun logoMark(): Painter = remember { BitmapPainter(Art.mark) }

/**
 * Reading LocalDark here lets the painter below be keyed on the theme.
 */
@Composable fun logoWord(): Painter {
    val dark = LocalDark.current
    // When the dark flag flips, the remember key changes and a painter for the other word bitmap
    // is built.
    return remember(dark) { BitmapPainter(if (dark) Art.wordDark else Art.word) }
}

/**
 * The bitmap is returned directly, with no painter and nothing remembered.
 */
@Composable fun logoMarkImage(): ImageBitmap = Art.mark

/**
 * Same choice as logoWord, but it returns the bitmap itself and re-reads LocalDark on each call.
 */
@Composable fun logoWordImage(): ImageBitmap = if (LocalDark.current) Art.wordDark else Art.word

@Composable fun rememberLogoPics(): Pair<Pic?, Pic?> = Art.pics

/** Opens the checkout page in the browser and asks whether the payment went through. */
@Composable
fun Checkout(url: String, back: String, onClose: (paid: Boolean) -> Unit) {
    val device = LocalDevice.current
    // Keyed on url, so the browser opens once when the dialog enters composition, or again if url
    // changes, but not on every recomposition.
    LaunchedEffect(url) {
        device.open(url)
    }
    AlertDialog(
        onDismissRequest = { onClose(false) },
        confirmButton = { Button({ onClose(true) }) { Text(t("I've paid")) } },
        dismissButton = { TextButton(onClick = { device.open(url) }) { Text(t("Pay in the browser")) } },
        icon = { Image(logoMark(), contentDescription = null) },
        title = { Text(t("Pay by card")) },
        text = { Text(t("Finish the payment in your browser, then come back here.")) },
    )
}

/** Shown after a PDF is sent: for email it lets the user pick their mail app or Gmail; otherwise it
 *  explains how to paste the copied PDF, with buttons to show the file or copy it again. */
@Composable
fun SendWindow(device: DesktopDevice) {
    // Nothing renders while sending is null; close sets it back to null.
    val s = device.sending ?: return
    val close = { device.sending = null }
    // Keyed on s, so the "Copied." note starts hidden again for each new sending.
    var again by remember(s) { mutableStateOf(false) }
    // The mail-app-or-Gmail choice appears only for email sends where gmail is false. WhatsApp and
    // Gmail sends go straight to the paste instructions.
    val choosing = s.via == Via.Email && !s.gmail
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            if (choosing) TextButton(onClick = close) { Text(t("Cancel")) }
            else Button(close) { Text(t("Done")) }
        },
        dismissButton = {
            if (!choosing) {
                // These buttons exist only outside the choosing step, next to Done.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(onClick = { device.reveal(s.file) }) { Text(t("Show it")) }
                    // This copies s.file again and sets again, so "Copied." appears under the
                    // instructions.
                    TextButton(onClick = { Attach.copy(s.file); again = true }) { Text(t("Copy again")) }
                }
            }
        },
        title = {
            Text(
                when {
                    choosing -> t("Send by email")
                    s.via is Via.WhatsApp -> t("Attach the PDF in WhatsApp")
                    else -> t("Attach the PDF to your email")
                },
            )
        },
        text = {
            Column(
                modifier = Modifier.widthIn(max = 480.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                if (choosing) {
                    Text(t("Where do you write your emails?"))
                    // Names the installed mail client when one is known.
                    val app = Attach.mailApp
                    // The chosen route gets the whole sending record s.
                    OutlinedButton(
                        { device.mailApp(s) },
                        Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) { Text(if (app != null) t("Email app ({0})", app) else t("Email app")) }
                    OutlinedButton(
                        { device.gmail(s) },
                        Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) { Text("Gmail") }
                    // This hint is shown only in the choosing step.
                    Hint(t("The PDF is also saved in Documents, in the Lanvera folder."))
                } else {
                    Text(
                        when {
                            // WhatsApp is checked before gmail, and the last case covers an email
                            // app that could not attach the PDF itself.
                            s.via is Via.WhatsApp ->
                                t("WhatsApp has opened with your message. The PDF is copied: click in the chat, press Ctrl+V to attach it, then send.")
                            s.gmail ->
                                t("Gmail has opened with your message. The PDF is copied: click in the message and press Ctrl+V to attach it, or drag it in from the folder.")
                            else ->
                                t("Your email app could not take the PDF itself. The PDF is copied: click in the message and press Ctrl+V to attach it, or drag it in from the folder.")
                        },
                    )
                    // Stays visible once set, until a new sending replaces s.
                    if (again) Text(t("Copied."), color = MaterialTheme.colorScheme.primary)
                }
            }
        },
    )
}

@Composable
fun ShareWindow(device: DesktopDevice) {
    // Nothing renders while sharing is null; close sets it back to null.
    val s = device.sharing ?: return
    val close = { device.sharing = null }
    // Keyed on s, so the note resets for each new sharing.
    var copied by remember(s) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            Button({
                // The dialog stays open after copying; only the note appears.
                device.copy(s.text)
                copied = true
            }) { Text(t("Copy")) }
        },
        dismissButton = { TextButton(onClick = close) { Text(t("Close")) } },
        title = { Text(s.title) },
        text = {
            Column(
                modifier = Modifier.widthIn(max = 520.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Selectable, so the text can also be copied by hand.
                SelectionContainer {
                    // s.text is shown in full inside the selectable area.
                    Text(s.text, style = MaterialTheme.typography.bodyMedium)
                }
                if (copied) Text(t("Copied."), color = MaterialTheme.colorScheme.primary)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The empty first argument leaves the recipient blank, with the subject and
                    // text filled in; the dialog then closes.
                    OutlinedButton({
                        device.mail("", s.subject, s.text)
                        close()
                    }) { Text(t("Mail")) }
                    OutlinedButton({
                        // Attach.whatsApp builds the link from an empty first argument and the
                        // text, and device.open launches it before the dialog closes.
                        device.open(Attach.whatsApp("", s.text))
                        close()
                    }) { Text("WhatsApp") }
                }
            }
        },
    )
}
