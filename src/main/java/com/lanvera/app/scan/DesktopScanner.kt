package com.lanvera.app.scan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.lanvera.app.ui.chooseFile
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer

object DesktopScanner : ReceiptScanner {

    @Composable
    override fun buttons(id: String, onDone: (Scanned) -> Unit): ScanButtons {
        val scope = rememberCoroutineScope()
        var busy by remember { mutableStateOf(false) }
        val openFile = remember(scope, id, onDone) { { choose(scope, { busy = it }, onDone, id) } }
        // Both actions open the file picker.
        return ScanButtons(busy, openFile, openFile)
    }

    private fun choose(scope: CoroutineScope, setBusy: (Boolean) -> Unit, onDone: (Scanned) -> Unit, id: String) {
        // A cancelled picker leaves the busy flag untouched.
        val file = chooseFile("*.jpg;*.jpeg;*.png;*.bmp;*.gif;*.tif;*.tiff;*.pdf") ?: return
        setBusy(true)
        scope.launch {
            val out = withContext(Dispatchers.IO) {
                // Any failure while rendering or writing becomes null, so onDone still gets an
                // empty result.
                runCatching { read(file, Slips.draft(id)) }.getOrNull()
            }
            // Busy is cleared on success and failure alike.
            setBusy(false)
            onDone(out ?: Scanned(null, null))
        }
    }

    /**
     * Turns the chosen file into a JPEG slip and reads its words. A PDF has its first
     * page rendered at 200 DPI; any picture is scaled down to at most 1600 px on its
     * longer side. An unreadable picture gives an empty [Scanned].
     */
    fun read(chosen: File, slip: File): Scanned {
        val picture = if (chosen.extension.equals("pdf", ignoreCase = true)) {
            Loader.loadPDF(chosen).use { doc ->
                PDFRenderer(doc).renderImageWithDPI(0, 200f)
            }
        } else {
            ImageIO.read(chosen) ?: return Scanned(null, null)
        }
        // Only shrinks, never enlarges: a 3200×2400 page gets k = 0.5 and becomes 1600×1200, while
        // an 800×600 picture keeps k = 1.
        val k = minOf(1f, 1600f / maxOf(picture.width, picture.height))
        // A very thin picture, such as 4000×1, would round to zero height, which BufferedImage
        // rejects.
        val w = (picture.width * k).toInt().coerceAtLeast(1)
        val h = (picture.height * k).toInt().coerceAtLeast(1)
        // Drawn onto an opaque white canvas, as JPEG has no alpha channel.
        val flat = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        flat.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, w, h)
            drawImage(picture, 0, 0, w, h, null)
            dispose()
        }
        ImageIO.write(flat, "jpg", slip)
        return Scanned(words(slip), slip)
    }

    /**
     * Reads the picture's text lines through the bundled ocr.ps1 PowerShell script.
     * Gives null on any failure, a timeout, a non-zero exit code or no text at all.
     */
    fun words(picture: File): List<String>? = runCatching {
        val script = File.createTempFile("lanvera-ocr", ".ps1").apply { deleteOnExit() }
        // A missing resource throws here and, like any failure below, ends as null.
        script.writeBytes(checkNotNull(javaClass.getResourceAsStream("/ocr.ps1")).readBytes())
        val proc = ProcessBuilder(
            "powershell.exe", "-NoProfile", "-NonInteractive",
            "-ExecutionPolicy", "Bypass", "-File", script.path, picture.absolutePath,
        ).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // Reading the whole output alongside the wait keeps the script from stalling on a full
        // output pipe.
        val pending = CompletableFuture.supplyAsync {
            proc.inputStream.bufferedReader(Charsets.UTF_8).readText()
        }
        if (!proc.waitFor(60, TimeUnit.SECONDS)) {
            proc.destroyForcibly()
            return@runCatching null
        }
        val text = pending.get()
        // Reached only when the script finished in time; deleteOnExit removes it after a timeout
        // or exception.
        script.delete()
        text.lines().map { it.trim() }.filter { it.isNotEmpty() }.takeIf {
            proc.exitValue() == 0 && it.isNotEmpty()
        }
    }.getOrNull()
}
