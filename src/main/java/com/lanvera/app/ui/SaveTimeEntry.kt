package com.lanvera.app.ui

import com.lanvera.app.data.TimeEntry
import com.lanvera.app.data.Work

internal class SaveTimeEntry(private val work: Work, private val timeEntry: TimeEntry) : suspend () -> Unit {
    override suspend fun invoke() {
        // Saves the entry as held, so whatever deleted flag it carries is kept.
        work.saveTime(timeEntry)
    }
}
