package com.lanvera.app.data

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL

import java.io.File
import java.io.OutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Builds an export archive of the app's data and wipes that data on request.
 *
 * The zip holds every table as a CSV, the database file itself, the receipt
 * pictures and a plain-text read me.
 */
object DesktopData {

    /** Room's own bookkeeping, never business data. */
    private val INTERNAL = setOf("room_master_table", "android_metadata", "sqlite_sequence")

    /**
     * Writes the archive into [out] and returns how many table rows it holds.
     * A copy of the database is made in [cache] first and deleted afterwards.
     */
    fun export(out: OutputStream, dir: File = Home.dir, cache: File = Home.cache): Int {
        // The nanosecond stamp gives each export its own copy file, so two exports never share
        // one.
        val copy = File(cache, "export-${System.nanoTime()}.db")
        try {
            // VACUUM INTO writes a consistent copy of the live database.
            BundledSQLiteDriver().open(File(dir, "lanvera.db").path).use { db ->
                db.execSQL("VACUUM INTO '${copy.path.replace("'", "''")}'")
            }
            // Counts table rows only; the database file, pictures and read me add nothing.
            var records = 0
            ZipOutputStream(out.buffered()).use { zip ->
                fun put(name: String, bytes: ByteArray) {
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(bytes)
                    zip.closeEntry()
                }

                // Rows are read from the copy, so writes to the live database during the export
                // cannot change them.
                val live = BundledSQLiteDriver().open(copy.path)
                live.use { db ->
                    for (table in tables(db)) {
                        val (csv, rows) = csv(db, table)
                        records += rows
                        put("tables/$table.csv", csv.toByteArray(Charsets.UTF_8))
                    }
                }
                // The copy's connection is already closed here, so the bytes read are the finished
                // file.
                put("lanvera.db", copy.readBytes())
                val shots = File(dir, "receipts")
                if (shots.isDirectory) {
                    shots.walkTopDown()
                        .filter { it.isFile }
                        .forEach { f ->
                            put("receipts/${f.relativeTo(shots).invariantSeparatorsPath}", f.readBytes())
                        }
                }
                put("READ ME.txt", readMe().toByteArray(Charsets.UTF_8))
            }
            return records
        } finally {
            // Runs on failure too. If VACUUM never made the copy, delete just returns false.
            copy.delete()
        }
    }

    /** Suggested file name for an export, stamped with the date and time. */
    fun fileName(now: LocalDateTime = LocalDateTime.now()): String =
        "Lanvera data " + now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HHmm")) + ".zip"

    internal fun tables(db: SQLiteConnection): List<String> {
        val names = db.prepare("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")
            .use { s -> buildList { while (s.step()) add(s.getText(0)) } }
        // Sorted by name, so the CSV files come out in the same order on every export.
        return names.filter { it !in INTERNAL }
    }

    /** Renders one table to CSV text. Returns the text and the row count. */
    internal fun csv(db: SQLiteConnection, table: String): Pair<String, Int> {
        // Doubling any double quote keeps the table name one valid quoted identifier.
        val stmt = db.prepare("SELECT * FROM \"${table.replace("\"", "\"\"")}\"")
        return stmt.use { s ->
            val cols = s.getColumnNames()
            val sb = StringBuilder()
            // CRLF ends every line, as CSV files usually do.
            sb.append(cols.joinToString(",") { cell(it) }).append("\r\n")
            var rows = 0
            while (s.step()) {
                rows++
                sb.append(cols.indices.joinToString(",") { i ->
                    // Column types: 4 is a blob, 5 is null.
                    when (s.getColumnType(i)) {
                        // Base64 keeps raw bytes intact in a text file; a null becomes an empty
                        // cell.
                        4 -> cell(Base64.getEncoder().encodeToString(s.getBlob(i)))
                        5 -> ""
                        else -> cell(s.getText(i))
                    }
                }).append("\r\n")
            }
            sb.toString() to rows
        }
    }

    /** CSV escaping: quote whenever the cell holds a comma, quote or line break. */
    private fun cell(v: String): String =
        if (v.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + v.replace("\"", "\"\"") + "\""
        } else {
            v
        }

    /**
     * Uses CRLF line ends like the CSV files.
     */
    private fun readMe(): String =
        """
        Your Lanvera data
        ================

        tables/      One spreadsheet (CSV) for each kind of record: businesses (organizations), clients, items (services),
                     invoices, quotes and receipts (documents), payments, expenses, projects and more. They open in Excel,
                     Google Sheets or LibreOffice. Money is in the smallest unit of its currency, so 125000 GHS is GHS 1,250.00.
        receipts/    The pictures of receipts you scanned or attached.
        lanvera.db    The whole database in one file, for safe keeping.

        Settings and your sign-in are not included. Records kept online are also in your account: sign in again to get them back.
        """.trimIndent().replace("\n", "\r\n")

    // ── Wipe ─────────────────────────────────────────────────────────────────

    private const val WIPE = "wipe"

    /**
     * Schedules a full wipe for the next launch by leaving a marker file in
     * [dir]; see [wipeIfMarked].
     */
    fun markForWipe(dir: File = Home.dir) {
        File(dir, WIPE).writeText("1")
    }

    /**
     * If the wipe marker is present, deletes everything in [dir] except
     * window.json, instance and the marker, then empties [cache] and removes
     * the marker. Returns true when the wipe completed.
     */
    fun wipeIfMarked(dir: File = Home.dir, cache: File = Home.cache): Boolean {
        val mark = File(dir, WIPE)
        // Without the marker nothing is touched.
        if (!mark.exists()) return false
        val keep = setOf("window.json", "instance")
        // Files that could not be deleted yet are retried a few times.
        repeat(40) {
            // listFiles gives null when dir is missing or unreadable; that counts as nothing left.
            val left = (dir.listFiles() ?: emptyArray())
                .filter { it.name !in keep && it.name != WIPE }
                .filterNot { it.deleteRecursively() }
            if (left.isEmpty()) {
                (cache.listFiles() ?: emptyArray()).forEach { it.deleteRecursively() }
                // The marker goes last, so an unfinished wipe runs again on the next launch.
                mark.delete()
                return true
            }
            // 40 tries 250 ms apart give up after about 10 seconds, leaving the marker in place.
            Thread.sleep(250)
        }
        return false
    }
}
