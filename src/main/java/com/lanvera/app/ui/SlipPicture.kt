/*
 * Shows a slip photo decoded on the IO dispatcher by produceState, with a placeholder box of at
 * least 48dp until the bitmap arrives or if decoding gives null.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/* A slip photo, loaded off the main thread.
   Loads again when an edit to the image leaves the path unchanged. */
@Composable
internal fun SlipPicture(file: File, version: Int, modifier: Modifier, scale: ContentScale = ContentScale.Crop) {
    // Crop mode asks for a small decode, and any other scale asks for the full image.
    val small = scale == ContentScale.Crop
    // When any key changes the producer restarts, but the old bitmap stays visible until the new
    // one is assigned.
    val image by produceState<ImageBitmap?>(null, file, version, small) {
        value = withContext(Dispatchers.IO) { slipPictureImage(file, small) }
    }
    // A null image falls through to the placeholder.
    image?.let { Image(it, t("Receipt"), modifier, contentScale = scale) }
        ?: Box(modifier.heightIn(min = 48.dp))
}
