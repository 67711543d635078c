/*
 * Loads a slip picture file as a nullable image bitmap through Pictures.file, passing the small
 * flag.
 */
package com.lanvera.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import com.lanvera.app.share.Pictures
import java.io.File

fun slipPictureImage(file: File, small: Boolean): ImageBitmap? = Pictures.file(file, small)
