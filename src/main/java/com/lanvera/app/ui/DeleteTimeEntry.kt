package com.lanvera.app.ui

import com.lanvera.app.data.TimeEntry
import com.lanvera.app.data.Work

internal class DeleteTimeEntry(private val work: Work, private val timeEntry: TimeEntry) : suspend () -> Unit {
    override suspend fun invoke() {
        // Soft delete: saves a copy flagged deleted instead of removing it.
        work.saveTime(timeEntry.copy(deleted = true))
    }
}
