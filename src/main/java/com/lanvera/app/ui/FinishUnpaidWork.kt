/*
 * Same as finishPaidWork, but passes false as Work.finish's second argument.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

suspend fun finishUnpaidWork(work: Work, id: String) {
    work.finish(id, false)
}
