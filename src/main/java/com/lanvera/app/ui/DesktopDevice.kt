package com.lanvera.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lanvera.app.data.Home
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pagesOf
import com.lanvera.app.pdf.writePdf
import com.lanvera.app.share.Attach
import com.lanvera.app.share.Links
import com.lanvera.app.share.Mapi
import com.lanvera.app.share.Outgoing
import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.awt.print.PrinterJob
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.net.URLEncoder
import java.util.Locale
import kotlin.text.Charsets
import org.apache.pdfbox.Loader
import org.apache.pdfbox.printing.PDFPageable

class DesktopDevice : Device {
    override val computer = true

    /** A text to share, shown by the desktop UI. */
    var sharing by mutableStateOf<Shared?>(null)

    /** A document waiting to be sent, with the way chosen to send it. */
    var sending by mutableStateOf<Sending?>(null)

    override val onPlay = false
    override val fromPlay = false
    override val playPage = "https://play.google.com/store/apps/details?id=com.lanvera.app"
    override val canShareApp = false

    override val whatsApps = listOf("com.whatsapp")

    override val googleSignIn = true

    /**
     * URLEncoder writes a space as "+", which mailto and web links would show literally, so it
     * becomes "%20": "Invoice 12" turns into "Invoice%2012".
     */
    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")

    private fun browse(uri: String): Boolean =
        runCatching { Desktop.getDesktop().browse(URI(uri)) }.isSuccess

    override fun open(url: String) = browse(url)

    override fun mail(to: String, subject: String, body: String): Boolean {
        val q = listOfNotNull(
            subject.takeIf { it.isNotBlank() }?.let { "subject=" + enc(it) },
            body.takeIf { it.isNotBlank() }?.let { "body=" + enc(it) },
        ).joinToString("&")
        return runCatching { Desktop.getDesktop().mail(URI("mailto:${to.trim()}${if (q.isEmpty()) "" else "?$q"}")) }.isSuccess
    }

    override fun call(phone: String): Boolean =
        browse("tel:" + phone.filter { it.isDigit() || it == '+' })

    override fun chat(phone: String): Boolean =
        browse("https://wa.me/" + phone.filter(Char::isDigit))

    override fun shareText(subject: String, text: String, title: String): Boolean {
        sharing = Shared(title, subject, text)
        return true
    }

    override fun copy(text: String) {
        Toolkit.getDefaultToolkit().systemClipboard
            .setContents(StringSelection(text), null)
    }

    override fun phone(typed: String): String {
        val t = typed.trim()
        val d = t.filter(Char::isDigit)
        if (t.isEmpty()) return ""
        if (t.startsWith("+")) return "+" + d
        // "00" is the international prefix. "0044 20 7946 0000" gives "+442079460000"; eight
        // digits or fewer stay as typed.
        if (t.startsWith("00") && d.length > 8) return "+" + d.drop(2)
        // A local number starting with 0: write it with the country code of this machine's
        // locale. Anything not recognised stays exactly as typed.
        val local = codes[Locale.getDefault().country.uppercase()] ?: return t
        // Only 9 to 11 digits with a leading 0 count as local. With local code 44, "020 7946 0000"
        // becomes "+442079460000".
        return if (t.startsWith("0") && d.length in 9..11) "+$local" + d.drop(1) else t
    }

    override fun rate(): Boolean = false

    override val about: String get() = Links.about()

    override suspend fun shareApp() = false

    override fun pdf(print: PrintDoc, design: Design): File {
        val dir = File(Home.cache, "documents").apply { mkdirs() }
        // Drop generated documents older than a day.
        dir.listFiles()
            ?.filter { System.currentTimeMillis() - it.lastModified() > 86_400_000L }
            ?.forEach { it.delete() }
        // Each run of characters other than letters, digits, "_" and "-" becomes one "-", so
        // "Invoice-12-Acme Ltd." gives "Invoice-12-Acme-Ltd". The same title, number and client
        // always give the same name and overwrite the earlier file.
        val safe = Regex("[^\\p{L}\\p{N}_-]+")
            .replace("${print.title}-${print.number}-${print.client.name}", "-")
            .trim('-')
            .take(80)
        return File(dir, "$safe.pdf").also { f ->
            FileOutputStream(f).use { writePdf(pagesOf(print, design), it) }
        }
    }

    override val host: Any? get() = Windows.frame

    private fun keep(o: Outgoing): File {
        val kept = File(documentsFolder, o.file.name)
        // Sending the same document again replaces the copy kept earlier.
        o.file.copyTo(kept, overwrite = true)
        return kept
    }

    fun reveal(file: File) {
        // "/select," opens the folder with the file highlighted. A failure to start it is ignored.
        runCatching { ProcessBuilder("explorer.exe", "/select,", file.absolutePath).start() }
    }

    override fun send(o: Outgoing, via: Via): Boolean {
        val file = keep(o)
        return when (via) {
            is Via.WhatsApp -> {
                val number = o.phone.filter(Char::isDigit)
                Attach.copy(file)
                val opened = browse(
                    Attach.whatsApp(number.takeIf { o.phone.startsWith("+") && it.length >= 8 }.orEmpty(), o.message),
                )
                // The file is on the clipboard: show the sheet once the chat has opened.
                if (opened) sending = Sending(o, via, file)
                opened
            }
            // Ask how to send the email first; nothing was sent by this click.
            Via.Email -> { sending = Sending(o, via, file); true }
            Via.Other -> { reveal(file); true }
        }
    }

    /** Hands the email to the system mail program, already addressed, with the file
     *  attached. Runs on its own thread. */
    fun mailApp(s: Sending) {
        // Cleared before the thread starts, so the sheet closes at once.
        sending = null
        Thread {
            if (!Mapi.compose(s.outgoing.email, s.outgoing.subject, s.outgoing.message, s.file)) {
                // Nothing could open it: put the file on the clipboard and fall back to a mailto link.
                Attach.copy(s.file)
                mail(s.outgoing.email, s.outgoing.subject, s.outgoing.message)
                sending = s.copy(via = Via.Other)
            }
        }.apply { isDaemon = true }.start()
    }

    /** Puts the file on the clipboard, then opens a Gmail draft. */
    fun gmail(s: Sending) {
        Attach.copy(s.file)
        // Marked as sent only when the browser could be opened.
        if (browse(Attach.gmail(s.outgoing.email, s.outgoing.subject, s.outgoing.message))) sending = s.copy(gmail = true)
    }

    override fun print(o: Outgoing) {
        // Printing blocks this thread until the user has answered the dialog; the rest of
        // the program must not wait on that.
        Thread {
            // A document that cannot be loaded or printed is dropped without any message.
            runCatching {
                Loader.loadPDF(o.file).use { doc ->
                    val job = PrinterJob.getPrinterJob()
                    job.jobName = o.subject
                    job.setPageable(PDFPageable(doc))
                    if (job.printDialog()) job.print()
                }
            }
        }.start()
    }
}
