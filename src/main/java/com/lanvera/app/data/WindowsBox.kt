package com.lanvera.app.data

import com.sun.jna.platform.win32.Crypt32Util
import java.util.Base64
import kotlin.text.Charsets

// Seals secrets with Windows DPAPI; null is returned when a value cannot be opened.
object WindowsBox : SecretBox {
    /**
     * Base64 keeps the encrypted bytes storable as text.
     */
    override fun seal(text: String): String =
        Base64.getEncoder().encodeToString(Crypt32Util.cryptProtectData(text.toByteArray(Charsets.UTF_8)))

    /**
     * Bad Base64 or data DPAPI cannot unprotect yields null, not an exception.
     */
    override fun open(sealed: String): String? = runCatching {
        String(Crypt32Util.cryptUnprotectData(Base64.getDecoder().decode(sealed)), Charsets.UTF_8)
    }.getOrNull()
}
