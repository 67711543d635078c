/*
 * Backs the Store interface with an in-memory map of JSON elements that is loaded once, at
 * construction. Every read and edit locks on the instance, so an edit's changes and its file write
 * happen as one step. Getters return the default when a key is missing or holds a different JSON
 * type. Edits change the map first and then rewrite the whole map to disk.
 */
package com.lanvera.app.data

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Key-value store kept as one JSON object in a file. An unreadable file
 * starts empty. Every edit writes the whole file through a temporary file
 * and a rename.
 */
class FileStore(private val file: File) : Store {
    private val values: MutableMap<String, JsonElement> =
        runCatching {
            // Strips a leading byte-order mark that JSON parsing would reject. A missing file is read
            // from the temporary file instead; bad JSON or a non-object leave the map empty.
            val source = if (file.exists()) file else File(file.parentFile, file.name + ".new")
            Json.parseToJsonElement(source.readText().removePrefix("\uFEFF")).jsonObject.toMutableMap()
        }.getOrElse { mutableMapOf() }

    /**
     * Returns null for missing keys and for arrays or objects, so the typed getters fall back to
     * their defaults.
     */
    private fun primitiveOf(key: String): JsonPrimitive? = values[key] as? JsonPrimitive

    /**
     * Values written by putInt, putLong or putBoolean are not string primitives, so reading them
     * here returns default.
     */
    override fun getString(key: String, default: String?): String? =
        synchronized(this) { primitiveOf(key)?.takeIf { it.isString }?.content ?: default }

    override fun getBoolean(key: String, default: Boolean) =
        synchronized(this) { primitiveOf(key)?.booleanOrNull ?: default }

    /**
     * A long outside the Int range, such as 3000000000 stored by putLong, fails intOrNull and
     * yields default.
     */
    override fun getInt(key: String, default: Int) =
        synchronized(this) { primitiveOf(key)?.intOrNull ?: default }

    override fun getLong(key: String, default: Long) =
        synchronized(this) { primitiveOf(key)?.longOrNull ?: default }

    /**
     * Duplicate entries collapse into one, and the array's order is not kept.
     */
    override fun getStringSet(key: String, default: Set<String>?) =
        synchronized(this) {
            (values[key] as? JsonArray)?.map { it.jsonPrimitive.content }?.toSet() ?: default
        }

    /**
     * Returns a copy of the map whose values are JsonElements, not plain strings or numbers.
     */
    override fun getAll(): Map<String, *> = synchronized(this) { values.toMap() }

    override fun edit(commit: Boolean, action: Store.Editor.() -> Unit) {
        synchronized(this) {
            // Puts made inside action reach the map at once. The file is written only after action
            // returns.
            object : Store.Editor {
                override fun putString(key: String, value: String?) {
                    if (value == null) values.remove(key) else values[key] = JsonPrimitive(value)
                }
                override fun putBoolean(key: String, value: Boolean) { values[key] = JsonPrimitive(value) }
                override fun putInt(key: String, value: Int) { values[key] = JsonPrimitive(value) }
                override fun putLong(key: String, value: Long) { values[key] = JsonPrimitive(value) }
                override fun putStringSet(key: String, value: Set<String>?) {
                    if (value == null) values.remove(key) else values[key] = JsonArray(value.map { JsonPrimitive(it) })
                }
                override fun remove(key: String) { values.remove(key) }
            }.action()

            val spare = File(file.parentFile, file.name + ".new")
            spare.writeText(JsonObject(values).toString())
            // If the rename fails, the old file is deleted and the rename is tried again. A stop
            // between the two steps leaves only the .new file, which the loader then reads.
            if (!spare.renameTo(file)) { file.delete(); spare.renameTo(file) }
        }
    }
}
