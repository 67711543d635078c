package com.lanvera.app.sync

/** Privzeti povratni klic, ki ne naredi ničesar. */
internal val noOp: suspend () -> Unit = {}
