/*
 * Forwards the id to Work.markSent, with no step before or after.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

suspend fun markWorkSent(work: Work, id: String) {
    work.markSent(id)
}
