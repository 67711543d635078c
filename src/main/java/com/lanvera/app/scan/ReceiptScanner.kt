package com.lanvera.app.scan

import androidx.compose.runtime.Composable

/**
 * Each platform prepares its own scan buttons; callers don't know which one they got.
 */
interface ReceiptScanner {
    /** Builds the buttons for [key]; [onScanned] receives what a scan brings back. */
    @Composable fun buttons(key: String, onScanned: (Scanned) -> Unit): ScanButtons
}
