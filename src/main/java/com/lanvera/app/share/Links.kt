package com.lanvera.app.share

import com.lanvera.app.domain.Words
import com.lanvera.app.domain.t

/** Contact details of the makers, and a short description of this build. */
object Links {
    /**
     * Compile-time constants are inlined where they are used, so callers elsewhere see a change
     * only after they are rebuilt.
     */
    const val MAKER: String = "Harbor Lane Software"
    const val SITE: String = "https://www.harborlane.example"
    const val EMAIL: String = "contact@harborlane.example"

    /** Where the installer can be downloaded. */
    val download: String
        get() = "https://www.harborlane.example/lanvera/Lanvera.apk"

    /** The store page; empty while there is none. */
    val appStore: String
        get() = ""

    /** App version, operating system and language, for the makers. */
    fun about(): String =
        "Lanvera 2.2.0, " +
            System.getProperty("os.name") + " " + System.getProperty("os.version") +
            ", " + Words.language.code

    /** The feedback mail body: the message, the rating if given, and the build details if asked for. */
    fun feedbackText(message: String, stars: Int, details: Boolean): String =
        listOf(
            message.trim(),
            if (stars > 0) t("My rating: {0} out of 5", stars) else null,
            if (details) about() else null,
        ).filterNotNull().filter(String::isNotBlank).joinToString("\n\n")
}
