package com.lanvera.app.ui

import com.lanvera.app.share.Outgoing

/** Stream a rendered, on-disk output into the stream the [Sink] opens, closing both.
 *  Returns the number of bytes copied. */
fun copyToSink(sink: Sink, o: Outgoing): Long =
    sink.open().use { out ->
        java.io.FileInputStream(o.file).use { input -> input.copyTo(out) }
    }
