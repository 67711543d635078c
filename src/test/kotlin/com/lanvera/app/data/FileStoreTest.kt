/*
 * Checks that a FileStore opened on a path whose data sits only in the ".new" file beside it still
 * reads back the values an earlier store wrote.
 */
package com.lanvera.app.data

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class FileStoreTest {
    @Test
    fun `settings left only in the temporary file are read back`() {
        val dir = Files.createTempDirectory("store").toFile()
        try {
            val file = File(dir, "settings.json")
            FileStore(file).edit(true) { putString("active", "org-1"); putInt("theme", 2) }
            // As after a stop between deleting the target and the second rename.
            file.renameTo(File(dir, "settings.json.new"))
            // This fresh store finds no target file, only the renamed one.
            val again = FileStore(file)
            assertEquals("org-1" to 2, again.getString("active", null) to again.getInt("theme", 0))
        } finally {
            dir.deleteRecursively()
        }
    }
}
