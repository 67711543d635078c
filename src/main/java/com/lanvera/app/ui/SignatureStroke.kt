package com.lanvera.app.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Accumulate one contiguous stroke into pending points, then commit once the pointer lifts.
 */
internal suspend fun AwaitPointerEventScope.awaitStroke(live: MutableState<List<Float>>, strokes: MutableState<ArrayList<FloatArray>>) {
    val down = awaitFirstDown()
    // Consuming the down stops other gesture handlers on the pad from also taking this touch.
    down.consume()
    live.value = packedOffsets(this, down.position)
    while (true) {
        val event = awaitPointerEvent()
        // If this pointer no longer appears in the event, the stroke ends and whatever was
        // gathered is committed.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        // Includes the historical samples batched between events.
        live.value = live.value + change.historical.flatMap { packedOffsets(this, it.position) } +
            packedOffsets(this, change.position)
        change.consume()
        // The release position is already appended before the loop exits.
        if (!change.pressed) break
    }
    // Committed into a fresh list so observers see the change.
    strokes.value = ArrayList(strokes.value + live.value.toFloatArray())
    // Cleared after the commit so the next stroke starts empty.
    live.value = emptyList()
}

/** One point as [x, y], both scaled by the pad's width and clamped to the pad. */
private fun packedOffsets(scope: AwaitPointerEventScope, p: Offset): List<Float> {
    val sz = scope.size
    val x = p.x / sz.width
    // Both axes divide by width to keep the aspect ratio. On a 400×200 pad, (200, 100) becomes
    // [0.5, 0.25], and y is capped at 0.5.
    val y = p.y / sz.width
    return listOf(x.coerceIn(0f, 1f), y.coerceIn(0f, sz.height.toFloat() / sz.width))
}
