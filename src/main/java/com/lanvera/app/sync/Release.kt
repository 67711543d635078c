package com.lanvera.app.sync

/** A release: its version, download url and notes. */
data class Release(val version: String, val url: String, val notes: String = "")
