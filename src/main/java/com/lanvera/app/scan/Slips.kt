package com.lanvera.app.scan

import java.io.File

/**
 * The receipt slips kept for entries.
 *
 * Where to put them is decided once by [place]; from then on this is the only
 * place that knows the files exist.
 */
object Slips {
    private lateinit var keep: File
    private lateinit var temp: File

    /**
     * Must run before any other call; the lateinit fields throw until then.
     */
    fun place(files: File, cache: File) { keep = File(files, "receipts"); temp = File(cache, "receipts") }

    private fun folder(): File = keep.apply { mkdirs() }

    // The entry id doubles as the filename, so it's the only place a path
    // could be smuggled through — strip anything that isn't a letter, digit or dash.
    private fun safe(id: String) = id.filter { it.isLetterOrDigit() || it == '-' }

    /** Where a fresh capture is written before the entry exists to own it. */
    fun draft(id: String) = File(temp.apply { mkdirs() }, "${safe(id)}.jpg")

    /** The filed slip for an entry, if it has one. Looks at the file itself
     *  rather than trusting a flag. */
    fun of(id: String) = File(folder(), "${safe(id)}.jpg").takeIf { it.exists() }

    /** Files a capture as this entry's slip. */
    fun keep(id: String) {
        val d = draft(id)
        // Copy before delete, so a failed copy throws and the draft is kept.
        if (d.exists()) { d.copyTo(File(folder(), d.name), overwrite = true); d.delete() }
    }

    /** Removes an entry's slip — and any half-filed draft behind it. */
    fun drop(id: String) { of(id)?.delete(); draft(id).delete() }

    /**
     * Deletes slips no entry claims, plus drafts older than a day.
     */
    fun tidy(ids: Set<String>) {
        // Slips are matched by bare filename, so an id containing characters safe() strips never
        // matches, and its slip is deleted.
        folder().listFiles()?.filter { it.nameWithoutExtension !in ids }?.forEach { it.delete() }
        // 86_400_000 ms is 24 hours. Temp may not exist yet, giving null and no deletions.
        temp.listFiles()?.filter { it.lastModified() < System.currentTimeMillis() - 86_400_000 }?.forEach { it.delete() }
    }
}
