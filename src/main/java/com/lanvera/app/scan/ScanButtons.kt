package com.lanvera.app.scan

/**
 * Built by a ReceiptScanner for one key: a state flag and two actions.
 */
class ScanButtons(
    /** Something is in progress. */
    val busy: Boolean,
    /** Starts a capture with the camera. */
    val camera: () -> Unit,
    /** Lets the user choose a receipt. */
    val choose: () -> Unit,
)
