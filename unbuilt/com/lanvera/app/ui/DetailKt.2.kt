/*
 * Shows rendered page bitmaps in a full-screen zoomable preview and wires a save-to-file action
 * for the send sheet. `pagePreviewContent` reads a nullable pages state: null shows a spinner,
 * while a list shows each bitmap fitted to the width. One pinch-and-pan transform is shared by
 * every page, and the close button writes false into the caller's `open` state.
 * `sendSheetSaveAction` passes its arguments to `sendVia` with an empty callback and a `Via.File`
 * built around the given sink.
 */
package com.lanvera.app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc

@Composable
private fun pagePreviewContent(pages: State<List<Bitmap>?>, open: MutableState<Boolean>) {
    // Zoom factor kept between 1 and 6 by the transform handler below.
    var scale by remember { mutableFloatStateOf(1f) }
    var shift by remember { mutableStateOf(Offset.Zero) }
    // The handler gets the gesture's zoom factor, pan and rotation, and ignores rotation. For
    // example, scale 5 with a pinch factor of 1.5 gives 7.5, which is clamped to 6.
    val zoom = rememberTransformableState { z, pan, _ ->
        scale = (scale * z).coerceIn(1f, 6f)
        // Zooming back out to exactly 1 clears the accumulated pan, so pages return unshifted. Any
        // larger scale adds each pan delta to the shift.
        if (scale == 1f) shift = Offset.Zero else shift += pan
    }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surfaceVariant) {
        Box(Modifier.fillMaxSize()) {
            val list = pages.value
            // Null means the pages are not ready yet. An empty list skips the spinner and shows an
            // empty column.
            if (list == null) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                // The gesture is attached to the whole list, so pinching anywhere changes the
                // single shared scale and shift.
                LazyColumn(
                    Modifier
                        .fillMaxSize()
                        .transformable(zoom),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    itemsIndexed(list) { index, bmp ->
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .graphicsLayer {
                                    // Every item applies the same scale and shift, so all pages
                                    // zoom and pan together. A graphics layer does not change
                                    // layout size, so list spacing and scroll extent stay those of
                                    // the unscaled pages.
                                    scaleX = scale
                                    scaleY = scale
                                    translationX = shift.x
                                    translationY = shift.y
                                },
                        ) {
                            // The content description numbers pages from 1.
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Page ${index + 1}",
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(6.dp))
                                    .border(.5.dp, Color.Gray, RoundedCornerShape(6.dp)),
                            )
                        }
                    }
                }
            }
            // Declared after the content in the Box, so it draws on top. It sits outside the null
            // check, so it can also close the preview while pages are loading.
            FilledTonalIconButton(
                { open.value = false },
                Modifier.align(Alignment.TopEnd).padding(12.dp),
            ) { Icon(Icons.Filled.Close, "Close") }
        }
    }
}

private fun sendSheetSaveAction(
    actions: Actions,
    onDismiss: () -> Unit,
    subject: String,
    phone: String,
    email: String,
    device: Device,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
    sink: Sink,
) {
    // `run` makes `actions` the receiver, and it is also passed explicitly as the first argument.
    actions.run {
        // The empty lambda fills the callback slot after the device. The save path routes output
        // through a `Via.File` wrapping the sink.
        sendVia(
            actions, device, {}, onDismiss, subject, phone, email, print, design, text,
            Via.File(sink),
        )
    }
}
