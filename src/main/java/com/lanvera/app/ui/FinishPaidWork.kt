/*
 * Calls Work.finish for the id with the flag set to true.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

suspend fun finishPaidWork(work: Work, id: String) {
    work.finish(id, true)
}
