package com.lanvera.app.domain

/**
 * The languages offered, each with its code and its own name. Those with a full
 * translation are marked with [full].
 */
enum class Language(val code: String, val own: String, val full: Boolean = false) {
    ENGLISH("en", "English", full = true),
    FRENCH("fr", "Français", full = true),
    SPANISH("es", "Español", full = true),
    PORTUGUESE("pt", "Português", full = true),
    /**
     * From here on, full is left false.
     */
    AFRIKAANS("af", "Afrikaans"),
    AMHARIC("am", "አማርኛ"),
    ARABIC("ar", "العربية"),
    HAUSA("ha", "Hausa"),
    IGBO("ig", "Igbo"),
    KINYARWANDA("rw", "Ikinyarwanda"),
    SHONA("sn", "chiShona"),
    SOMALI("so", "Soomaali"),
    SWAHILI("sw", "Kiswahili"),
    TWI("ak", "Twi"),
    XHOSA("xh", "isiXhosa"),
    YORUBA("yo", "Yorùbá"),
    ZULU("zu", "isiZulu");

    companion object {
        /** Resolves a language code, accepting Twi's older code "tw". `null` for a code
         *  that is not listed. */
        fun of(code: String?): Language? {
            // Only "tw" is remapped; any other code, including null, is compared as given.
            val c = if (code == "tw") "ak" else code
            // The match is exact and case-sensitive, so "EN" or "en-GB" yields null.
            return entries.firstOrNull { it.code == c }
        }
    }
}
