package com.lanvera.app.domain

/** How often a recurring sale is raised. */
enum class Frequency(val en: String) {
    WEEKLY("Every week"),
    MONTHLY("Every month"),
    QUARTERLY("Every 3 months"),
    YEARLY("Every year");

    /**
     * The English text doubles as the key passed to t.
     */
    val label get() = t(en)
}
