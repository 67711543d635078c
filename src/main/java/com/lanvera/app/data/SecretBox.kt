package com.lanvera.app.data

/** Seals and opens secret text. */
interface SecretBox {
    fun seal(text: String): String

    /**
     * Nullable, so callers must handle a null result instead of text.
     */
    fun open(sealed: String): String?
}
