/*
 * Immutable value holding org and project ids, an optional task id and a start time.
 */
package com.lanvera.app.data

data class Timer(val orgId: String, val projectId: String, val taskId: String?, val startedAt: Long)
