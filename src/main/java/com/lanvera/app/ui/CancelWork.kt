/*
 * Forwards the id and the why text unchanged to Work.cancel.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

suspend fun cancelWork(work: Work, id: String, why: String) {
    work.cancel(id, why)
}
