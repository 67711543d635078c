package com.lanvera.app.ui

// Ways a message can leave the app: WhatsApp, e-mail, or another way.
sealed interface Via {
    /**
     * As a data class, two WhatsApp values with equal app compare equal.
     */
    data class WhatsApp(val app: String) : Via

    data object Email : Via

    data object Other : Via
}
