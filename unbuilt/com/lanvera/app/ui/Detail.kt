package com.lanvera.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shape with a torn, zig-zag bottom edge. */
private val Torn = GenericShape { size, _ ->
    val step = 5f
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    lineTo(size.width, size.height - step)
    // Walking right to left in 9-pixel steps, each point alternates between the full height and 5
    // pixels above it, giving the teeth.
    var x = size.width
    var toggle = false
    while (x > 0f) {
        x -= 9f
        lineTo(x, if (toggle) size.height else size.height - step)
        toggle = !toggle
    }
    // The last step can pass x = 0, so this returns the path to the left edge before closing.
    lineTo(0f, size.height - step)
    close()
}

/**
 * Scaled-down preview of the printed pages. Tapping opens them larger.
 */
@Composable
fun PagePreview(
    print: PrintDoc,
    business: Business,
    modifier: Modifier = Modifier,
) {
    val design = designFor(business)
    // Rendering restarts whenever print or design changes and runs off the main thread. The list
    // stays empty until it finishes, which shows the spinner.
    val pages by produceState(listOf<ImageBitmap>(), print, design) {
        value = withContext(Dispatchers.Default) { renderPages(print, design) }
    }
    var open by remember { mutableStateOf(false) }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // Taps are ignored while no page is rendered, so the dialog never opens empty. This ratio
        // matches the one in the dialog, so both views keep the same page shape.
        Surface(
            modifier = Modifier.fillMaxWidth(0.82f).aspectRatio(0.70665085f),
            color = Color.White, tonalElevation = 0.dp, shadowElevation = 3.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            onClick = { open = true }, enabled = pages.isNotEmpty(),
        ) {
            val page = pages.firstOrNull()
            if (page != null) {
                Image(page, "Preview", Modifier.fillMaxSize(), contentScale = ContentScale.FillWidth)
            } else {
                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(strokeWidth = 2.dp); Spacer(Modifier.height(8.dp))
                    Text(t("Preparing your receipt"), style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        // The count appears only for two or more pages. While loading, the list is empty and the
        // plain hint shows.
        Hint(if (pages.size > 1) t("{0} pages. Tap to enlarge.", pages.size) else t("Tap to enlarge"),
            Modifier.padding(top = 6.dp))
    }
    // With the platform default width turned off, the enlarged pages can use more of the screen
    // width.
    if (open) Dialog(onDismissRequest = { open = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(shape = MaterialTheme.shapes.large, color = Color.White,
            tonalElevation = 6.dp) {
            Column(Modifier.padding(8.dp)) {
                pages.forEachIndexed { i, page ->
                    Image(page, "Page ${i + 1}", Modifier.fillMaxWidth()
                        .aspectRatio(0.70665085f), contentScale = ContentScale.Fit)
                }
            }
        }
    }
}
