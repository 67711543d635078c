package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.ZoomIn
import androidx.compose.material.icons.twotone.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc

internal object DetailDefaults {
    const val MinPreviewScale = 1f
    const val MaxPreviewScale = 5f
}

@Composable
private fun PagePreviewContent(pages: List<ImageBitmap>, print: PrintDoc) {
    // Only the first page is previewed; an empty list shows the spinner instead.
    val preview = pages.firstOrNull()
    if (preview == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        Image(
            preview, t("Preview of {0} {1}. Tap to enlarge.", print.title, print.number),
            Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

// Zooms within the allowed range; the pan is reset once the page is back at its normal size.
private fun onPreviewTransform(scale: MutableFloatState, shift: MutableState<Offset>, zoom: Float, pan: Offset, _rotation: Float) {
    // Clamped after multiplying, so a pinch past a limit stops at it: 4 × 1.5 = 6 becomes 5, and 1
    // × 0.5 stays 1.
    scale.floatValue = (scale.floatValue * zoom).coerceIn(DetailDefaults.MinPreviewScale, DetailDefaults.MaxPreviewScale)
    // coerceIn returns the bound itself when clamping, so this exact equality holds whenever
    // zooming out reaches the minimum.
    shift.value = if (scale.floatValue == DetailDefaults.MinPreviewScale) Offset.Zero else shift.value + pan
}

@Composable
private fun PagePreviewIcon(scale: MutableFloatState) {
    val zoomedIn = scale.floatValue > DetailDefaults.MinPreviewScale
    Icon(
        imageVector = if (zoomedIn) Icons.TwoTone.ZoomOut else Icons.TwoTone.ZoomIn,
        contentDescription = if (zoomedIn) t("Zoom out") else t("Zoom in"),
    )
}

/**
 * The shift is ignored; being zoomed depends on scale alone.
 */
private fun isPreviewZoomed(scale: MutableFloatState, _shift: Offset) =
    scale.floatValue > DetailDefaults.MinPreviewScale

private fun LazyListScope.pagePreviewItems(pages: List<ImageBitmap>) {
    // With no key, items are identified by their position in the list.
    items(
        items = pages,
        key = null,
    ) { page -> Image(page, contentDescription = null, modifier = Modifier.fillMaxWidth()) }
}
