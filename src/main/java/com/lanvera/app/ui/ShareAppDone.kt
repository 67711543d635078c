package com.lanvera.app.ui

/** Perform app share: start share and delegate to shareScreenDone. */
suspend fun shareAppDone(device: Device, actions: Actions) {
    // Passes whatever device.shareApp() returns on to shareScreenDone.
    shareScreenDone(actions, device.shareApp())
}
