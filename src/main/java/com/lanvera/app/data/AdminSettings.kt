/*
 * Kotlinx-serializable record of three flags and two day counts, trialDays and graceDays.
 */
package com.lanvera.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AdminSettings(
    val enforce: Boolean,
    val selling: Boolean,
    val mailReady: Boolean,
    val trialDays: Int,
    val graceDays: Int,
)
