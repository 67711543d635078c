package com.lanvera.app.ui

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

// Zoomable page preview: a zoom toggle and a close button above a scaled, pannable list of pages.
@Composable
private fun pagePreviewContent(
    zoom: TransformableState,
        pages: State<*>,
        scale: MutableFloatState,
        shift: MutableState<Offset>,
        open: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Toggles between 1x and 2x: any zoom above 1x snaps back to 1x, otherwise it jumps to
            // 2x. The shift is cleared so an offset panned at the old scale does not carry over to
            // the new one.
            IconButton(
                onClick = {
                    setScale(scale, if (scaleOf(scale) > 1f) 1f else 2f)
                    setShift(shift, Offset.Zero)
                },
            ) {
                iconContent(scale)
            }
            IconButton(
                onClick = { setOpen(open, false) },
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close Preview",
                    tint = Color.White,
                )
            }
        }
        // Read once so x and y come from the same offset value.
        val shiftValue = shiftOf(shift)
        // Clip comes before graphicsLayer so the scaled pages cannot draw outside the list bounds.
        // transformable sits outside graphicsLayer, so gestures are read in unscaled coordinates.
        LazyColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .clip(RectangleShape)
                    .transformable(
                        state = zoom,
                        canPan = { offset -> pagePreviewCanPan(scale, offset) },
                    )
                    .graphicsLayer(
                        scaleX = scaleOf(scale),
                        scaleY = scaleOf(scale),
                        translationX = shiftValue.x,
                        translationY = shiftValue.y,
                    ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            pagePreviewItems(pages, this)
        }
    }
}
