package com.lanvera.app.ui

import com.lanvera.app.data.Task

// Orders tasks by completion time, newest first.
class DoneOnDescendingComparator<T> : Comparator<T> {
    /**
     * Comparing b before a puts newest first and null doneOn last; non-Task or null arguments
     * throw.
     */
    override fun compare(a: T?, b: T?): Int =
        compareValues((b as Task).doneOn, (a as Task).doneOn)
}
