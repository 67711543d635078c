package com.lanvera.app.data

import java.io.File

/**
 * The app's folders: data under APPDATA (or ~/.lanvera when it isn't set),
 * cache under LOCALAPPDATA.
 */
object Home {
    val dir: File = run {
        // APPDATA is normally set only on Windows; elsewhere the hidden folder in home is used.
        val d = System.getenv("APPDATA")?.let { File(it, "Lanvera") }
            ?: File(System.getProperty("user.home"), ".lanvera")
        d.mkdirs()
        d
    }

    // Falls back to the data folder when LOCALAPPDATA isn't set.
    val cache: File = run {
        // Cache always goes in a "cache" subfolder, wherever the base folder is.
        val d = System.getenv("LOCALAPPDATA")?.let { File(it, "Lanvera") } ?: dir
        File(d, "cache").also(File::mkdirs)
    }
}
