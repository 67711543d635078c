package com.lanvera.app.data

import com.lanvera.app.domain.t

/** Whether to follow the device or force a theme. */
enum class ThemeMode(val en: String) {
    SYSTEM("Auto"), LIGHT("Light"), DARK("Dark");
    /**
     * Recomputed on every read, so it follows the current translation of en.
     */
    val label get() = en.t()
}
