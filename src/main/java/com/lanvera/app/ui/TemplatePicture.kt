package com.lanvera.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PageRenderer
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.image

/**
 * Renders the first page of [sample] laid out in [design] as a preview image.
 */
internal suspend fun templatePicture(sample: PrintDoc, design: Design): ImageBitmap =
    PageRenderer(sample, design).image(0, 330)
