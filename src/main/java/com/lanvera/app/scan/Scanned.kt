package com.lanvera.app.scan

import java.io.File

/**
 * What a scan can bring back.
 *
 * [rows] — a document that could be read, handed over as rows.
 * [picture] — a photo kept whole instead of read.
 */
class Scanned(
    val rows: List<String>?,
    val picture: File?,
)
