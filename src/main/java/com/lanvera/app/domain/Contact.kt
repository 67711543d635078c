package com.lanvera.app.domain

/**
 * The kinds of "where to find me" — the contact block a business shows at foot of a bill.
 *
 * Each entry carries an English label in `en` and a sample value in `like`.
 */
enum class Contact(val en: String, val like: String) {
    FACEBOOK("Facebook", "adomstudio"),
    INSTAGRAM("Instagram", "@adomstudio"),
    WHATSAPP("WhatsApp", "+233 24 000 0000"),
    TIKTOK("TikTok", "@adomstudio"),
    X("X (Twitter)", "@adomstudio"),
    YOUTUBE("YouTube", "@adomstudio"),
    LINKEDIN("LinkedIn", "adom-studio"),
    TELEGRAM("Telegram", "@adomstudio"),
    WEBSITE("Website", "www.example.com"),
    EMAIL("Email", "hello@example.com"),
    PHONE("Phone", "+233 24 000 0000"),
    LOCATION("Address", "5 Oxford Street, Osu");

    /** Brand names before [WEBSITE] stay as they are; from [WEBSITE] on the label is translated. */
    val label: String get() = if (ordinal >= WEBSITE.ordinal) t(en) else en

    companion object {
        /** Longest value kept per entry. */
        const val MOST = 80

        /**
         * The text form: one `NAME value` per line. Runs of whitespace in a value collapse to one
         * space, the value is trimmed and clipped to [MOST] characters, and empty values are left out.
         */
        fun write(all: Map<Contact, String>): String = entries
            .mapNotNull { c ->
                all[c]?.replace(Regex("\\s+"), " ")?.trim()?.take(MOST)
                    ?.let { v -> if (v.isEmpty()) null else "${c.name} $v" }
            }
            .joinToString("\n")

        /**
         * Lines are kept in text order and duplicates stay. Lines whose first word is not an entry
         * name are skipped, and values are not clipped to MOST here.
         */
        fun read(text: String): List<Pair<Contact, String>> = text.lines().mapNotNull { l ->
            val c = entries.firstOrNull { it.name == l.substringBefore(' ') } ?: return@mapNotNull null
            // With no space the default "" is used, so a bare name or blank value gives no pair.
            l.substringAfter(' ', "").trim().takeIf { it.isNotEmpty() }?.let { c to it }
        }
    }
}
