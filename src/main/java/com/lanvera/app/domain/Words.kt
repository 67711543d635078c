package com.lanvera.app.domain

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * All user-facing text is translated through [t]. English is used when there is no language file,
 * or a line is missing from it; [use] switches the language. A non-null [reword] is applied to the
 * looked-up text before its slots are filled.
 */
object Words {
    @Volatile
    var language: Language = Language.ENGLISH
        private set

    @Volatile
    internal var table: Map<String, String> = emptyMap()
        private set

    @Volatile
    var reword: ((String) -> String)? = null

    fun load(language: Language): Map<String, String> {
        if (language == Language.ENGLISH) {
            return emptyMap()
        }
        // A language with no bundled file gets an empty table, so every line stays English.
        val stream = Words.javaClass.getResourceAsStream("/lang/${language.code}.json") ?: return emptyMap()
        // A JSON null decodes to an empty table instead of failing.
        return stream.use { Json.decodeFromString<Map<String, String>?>(it.readBytes().decodeToString()) ?: emptyMap() }
    }

    fun use(to: Language) {
        // Choosing the current language again reloads nothing.
        if (to == this.language) {
            return
        }
        // The table is swapped before the language, so a reader may briefly pair the new table
        // with the old language.
        this.table = this.load(to)
        this.language = to
    }
}

private val slot = Regex("\\{(\\d)\\}")

fun t(english: String, vararg args: Any?): String {
    val table = Words.table
    // A line missing from the table falls back to its English key.
    val his = table.get(english) ?: english
    val sad = Words.reword?.invoke(his) ?: his
    return if (args.isEmpty()) {
        sad
    } else {
        // {0}..{9} take the argument at that index; a missing one becomes empty
        slot.replace(sad) { m: MatchResult -> args.getOrNull(m.groupValues[1].toInt())?.toString().orEmpty() }
    }
}

/** The same as [t], called on the English text. */
@JvmName("tOn")
fun String.t(vararg args: Any?): String = com.lanvera.app.domain.t(this, *args)
