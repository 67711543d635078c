/*
 * Wraps a list of files as clipboard contents offered in just the Java file-list flavor, so a
 * paste target receives the files themselves rather than text.
 */
package com.lanvera.app.share

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File

/** A clipboard content holding files. */
class FileSelection(private val files: List<File>) : Transferable {
    override fun getTransferDataFlavors() = arrayOf(DataFlavor.javaFileListFlavor)
    override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.javaFileListFlavor
    /**
     * A request for any other flavor throws UnsupportedFlavorException.
     */
    override fun getTransferData(flavor: DataFlavor): Any =
        if (isDataFlavorSupported(flavor)) files else throw UnsupportedFlavorException(flavor)
}
