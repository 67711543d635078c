package com.lanvera.app.data

/**
 * Key-value settings: typed getters with defaults, and edits applied together by [edit].
 */
interface Store {
    fun getString(key: String, default: String?): String?
    fun getBoolean(key: String, default: Boolean): Boolean
    fun getInt(key: String, default: Int): Int
    fun getLong(key: String, default: Long): Long
    fun getStringSet(key: String, default: Set<String>?): Set<String>?
    fun getAll(): Map<String, *>

    /** Applies [action]'s changes and saves them; [commit] asks for a save before returning. */
    fun edit(commit: Boolean = false, action: Editor.() -> Unit)

    interface Editor {
        fun putString(key: String, value: String?)
        fun putBoolean(key: String, value: Boolean)
        fun putInt(key: String, value: Int)
        fun putLong(key: String, value: Long)
        fun putStringSet(key: String, value: Set<String>?)
        fun remove(key: String)
    }
}
