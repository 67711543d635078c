/*
 * Switches an AWT frame on Windows to a borderless window covering its nearest monitor and back,
 * through User32 calls on the frame's native handle. toggle runs either direction inside
 * runCatching, so a native call that throws comes back as a failed Result. saved holds the style,
 * extended state and bounds taken on entry, its presence is what on reports, and leave restores
 * them and clears it.
 */
package com.lanvera.app.ui

import com.sun.jna.Native
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinUser
import java.awt.Frame
import java.awt.Rectangle

/** Borderless full screen over the window's monitor, restoring the previous style, state and bounds on leave. */
object FullScreen {

    private var saved: Triple<Int, Int, Rectangle>? = null

    val on get() = saved != null

    fun toggle(frame: Frame): Result<Unit> = runCatching { if (on) leave(frame) else enter(frame) }

    private fun enter(frame: Frame) {
        val u = User32.INSTANCE
        val hwnd = WinDef.HWND(Native.getComponentPointer(frame))
        val style = u.GetWindowLong(hwnd, WinUser.GWL_STYLE)
        // Taken before the maximised state is cleared, so leave can return the window to maximised
        // rather than to normal.
        saved = Triple(style, frame.extendedState, frame.bounds)
        // Restore a maximised window first
        if (frame.extendedState and Frame.MAXIMIZED_BOTH != 0) frame.extendedState = Frame.NORMAL
        // Drop the caption and the sizing frame
        u.SetWindowLong(hwnd, WinUser.GWL_STYLE, style and 0xC40000.inv())
        val info = WinUser.MONITORINFO()
        u.GetMonitorInfo(u.MonitorFromWindow(hwnd, WinUser.MONITOR_DEFAULTTONEAREST), info)
        val r = info.rcMonitor
        u.SetWindowPos(
            hwnd, null, r.left, r.top, r.right - r.left, r.bottom - r.top,
            WinUser.SWP_NOZORDER or WinUser.SWP_FRAMECHANGED or WinUser.SWP_SHOWWINDOW
        )
    }

    private fun leave(frame: Frame) {
        // With nothing saved there is nothing to restore, so leave returns without touching the
        // window.
        val (style, state, place) = saved ?: return
        saved = null
        val u = User32.INSTANCE
        val hwnd = WinDef.HWND(Native.getComponentPointer(frame))
        u.SetWindowLong(hwnd, WinUser.GWL_STYLE, style)
        u.SetWindowPos(
            hwnd, null, 0, 0, 0, 0,
            WinUser.SWP_NOMOVE or WinUser.SWP_NOSIZE or WinUser.SWP_NOZORDER or WinUser.SWP_FRAMECHANGED
        )
        // Bounds before the state flip
        if (state and Frame.MAXIMIZED_BOTH == 0) frame.bounds = place
        frame.extendedState = state
    }
}
