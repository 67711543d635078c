package com.lanvera.app.domain

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** How dates appear on the bill. */
enum class DateStyle(val pattern: String) {
    SHORT_MONTH("d MMM yyyy"),
    LONG_MONTH("d MMMM yyyy"),
    MONTH_FIRST("MMM d, yyyy"),
    DAY_SLASH("dd/MM/yyyy"),
    MONTH_SLASH("MM/dd/yyyy"),
    DAY_DOT("dd.MM.yyyy"),
    DAY_DASH("dd-MM-yyyy"),
    YEAR_FIRST("yyyy-MM-dd");

    fun write(d: LocalDate): String {
        // Month names follow the JVM default locale, not Words.language.
        val formatted = d.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
        // In Arabic the date is wrapped in first-strong isolate marks so it keeps its own direction.
        return if (Words.language == Language.ARABIC) "\u2068$formatted\u2069" else formatted
    }
}
