package com.lanvera.app.share

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import java.awt.Toolkit
import java.io.File
import java.net.URLEncoder

/**
 * Putting a file where the user can paste it, and building share links.
 */
object Attach {

    /** Offers the file as the clipboard's files. */
    fun copy(file: File): Boolean = runCatching {
        // Any failure, such as a headless environment with no clipboard, comes back as false.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(FileSelection(listOf(file)), null)
    }.isSuccess

    // %20, not +: URLEncoder writes spaces as plus signs, which a share link would show as-is.
    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")

    /** Whether the whatsapp: scheme is registered under HKCR. */
    val whatsAppInstalled: Boolean get() = runCatching {
        // Off Windows, or without the native library, the lookup fails and reads as not installed.
        Advapi32Util.registryKeyExists(WinReg.HKEY_CLASSES_ROOT, "whatsapp")
    }.getOrDefault(false)

    /**
     * A WhatsApp send link: the app's scheme when [app], otherwise WhatsApp Web.
     * The phone part is left out when [digits] is empty.
     */
    fun whatsApp(digits: String, text: String, app: Boolean = whatsAppInstalled): String =
        (if (app) "whatsapp://send?" else "https://web.whatsapp.com/send?") +
        (if (digits.isNotEmpty()) "phone=$digits&" else "") +
        "text=${enc(text)}"

    /**
     * Gmail's own compose window, not mailto:.
     */
    fun gmail(to: String, subject: String, body: String): String =
        "https://mail.google.com/mail/?view=cm&fs=1&to=${enc(to.trim())}&su=${enc(subject)}&body=${enc(body)}"

    /** The registered mail client's name, or null if there isn't one. */
    val mailApp: String? get() = runCatching {
        // The empty value name reads the key's default value. A missing key, a failed read or a
        // blank value all give null.
        Advapi32Util.registryGetStringValue(
            WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\Clients\\Mail", "")
    }.getOrNull()?.takeIf { it.isNotBlank() }
}
