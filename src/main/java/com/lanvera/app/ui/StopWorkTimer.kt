package com.lanvera.app.ui

import com.lanvera.app.data.Work

/**
 * Stops the work timer with false, showing no notice to the user.
 */
suspend fun stopWorkTimer(work: Work) { work.stopTimer(false) }
