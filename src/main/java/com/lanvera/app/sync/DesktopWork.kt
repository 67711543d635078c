package com.lanvera.app.sync

import java.awt.SystemTray

/** Unterstützt das System ein Tray? */
fun trayAvailable(): Boolean = SystemTray.isSupported()
