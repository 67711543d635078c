/*
 * Opens the Windows mail client's compose window with the recipients, subject, body and one
 * attached file already filled in, by calling Simple MAPI's MAPISendMailW through JNA. compose
 * loads mapi32 and fills a Message structure. Recipients go in a contiguous array of Recip
 * structures and the file in one FileDesc, and both are linked from the Message by pointer. The
 * structure classes mirror the native layouts field for field, so the order of their fields must
 * not change. Any exception, including a failed library load on systems without mapi32, makes
 * compose return false.
 */
package com.lanvera.app.share

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import com.sun.jna.WString
import java.io.File

/**
 * Opens the compose window of the default Windows mail client through Simple MAPI, with the
 * recipients, subject, body and attachment already filled in.
 */
object Mapi {

    /** Opens a composer; true when the mail was sent or the user closed the composer, false on any failure. */
    fun compose(to: String, subject: String, body: String, file: File): Boolean {
        return try {
            // The library is loaded on every call, so a missing DLL becomes a caught exception
            // rather than a failure at startup.
            val api: Api = Native.load("mapi32", Api::class.java)
            val message = Message()
            message.lpszSubject = WString(subject)
            message.lpszNoteText = WString(body)
            val addressed = to.split(',', ';').map(String::trim).filter(String::isNotEmpty)
            // With no addresses, nRecipCount stays 0 and lpRecips stays null, so the composer
            // opens with an empty To field.
            if (addressed.isNotEmpty()) {
                val recipients = Recip.ByReference()
                // JNA's toArray puts recipients first in one contiguous block, so pointing
                // lpRecips at recipients reaches every element.
                val list = recipients.toArray(addressed.size) as Array<Recip>
                addressed.forEachIndexed { i, address ->
                    list[i].lpszName = WString(address)
                    // The SMTP: prefix gives the address type, while lpszName keeps the bare
                    // address for display.
                    list[i].lpszAddress = WString("SMTP:$address")
                    list[i].write()   // toArray allocates, it does not serialise
                }
                message.nRecipCount = addressed.size
                message.lpRecips = recipients
            }
            val desc = FileDesc.ByReference()
            desc.lpszPathName = WString(file.absolutePath)
            desc.lpszFileName = WString(file.name)
            message.nFileCount = 1
            message.lpFiles = desc
            // The flags combine to 0x1 or 0x8 = 0x9. The dialog flag shows the composer instead of
            // sending silently. The logon flag allows a logon prompt for the null session, and the
            // null ui handle gives the dialog no parent window.
            val result = api.MAPISendMailW(Pointer.NULL, null, message, MAPI_LOGON_UI or MAPI_DIALOG, 0)
            // Return code 0 and the user-abort code 1 both count as handled. Every other code
            // returns false.
            result == 0 || result == MAPI_USER_ABORT
        } catch (e: Throwable) {
            false   // mapi32 missing or the call failed
        }
    }

    /**
     * The W entry point takes wide strings, which matches the WString fields below.
     */
    private interface Api : Library {
        fun MAPISendMailW(session: Pointer?, ui: Pointer?, message: Message, flags: Int, reserved: Int): Int
    }

    /**
     * JNA lays out memory in this exact order, which must match the native MapiMessageW structure.
     */
    @FieldOrder("ulReserved", "lpszSubject", "lpszNoteText", "lpszMessageType", "lpszDateReceived",
        "lpszConversationID", "flFlags", "lpOriginator", "nRecipCount", "lpRecips", "nFileCount", "lpFiles")
    class Message : Structure() {
        @JvmField var ulReserved = 0
        @JvmField var lpszSubject: WString? = null
        @JvmField var lpszNoteText: WString? = null
        @JvmField var lpszMessageType: WString? = null
        @JvmField var lpszDateReceived: WString? = null
        @JvmField var lpszConversationID: WString? = null
        @JvmField var flFlags = 0
        @JvmField var lpOriginator: Recip.ByReference? = null
        @JvmField var nRecipCount = 0
        @JvmField var lpRecips: Recip.ByReference? = null
        @JvmField var nFileCount = 0
        @JvmField var lpFiles: FileDesc.ByReference? = null
    }

    @FieldOrder("ulReserved", "ulRecipClass", "lpszName", "lpszAddress", "ulEIDSize", "lpEntryID")
    open class Recip : Structure() {
        @JvmField var ulReserved = 0
        @JvmField var ulRecipClass = 1   // MAPI_TO
        @JvmField var lpszName: WString? = null
        @JvmField var lpszAddress: WString? = null
        @JvmField var ulEIDSize = 0
        @JvmField var lpEntryID: Pointer? = null
        /**
         * The ByReference subclasses make the Message fields hold pointers to these structures
         * instead of embedding them inline.
         */
        class ByReference : Recip(), Structure.ByReference
    }

    @FieldOrder("ulReserved", "flFlags", "nPosition", "lpszPathName", "lpszFileName", "lpFileType")
    open class FileDesc : Structure() {
        @JvmField var ulReserved = 0
        @JvmField var flFlags = 0
        @JvmField var nPosition = -1   // -1: attached, not placed in the body text
        @JvmField var lpszPathName: WString? = null
        @JvmField var lpszFileName: WString? = null
        @JvmField var lpFileType: Pointer? = null
        class ByReference : FileDesc(), Structure.ByReference
    }

    private const val MAPI_LOGON_UI = 0x00000001
    private const val MAPI_DIALOG = 0x00000008
    private const val MAPI_USER_ABORT = 1
}
