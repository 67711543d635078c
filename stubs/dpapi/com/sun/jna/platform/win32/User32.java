/*
 * Stand-in for JNA's User32 on Linux, where user32.dll does not exist. The Linux build (pom.xml,
 * profile "dpapi-stand-in") compiles it ahead of jna-platform's interface, like Crypt32Util here.
 * It is not Windows: it holds only the five calls com.lanvera.app.ui.FullScreen makes, and does
 * their work with AWT. A window handle is the frame's native pointer, a monitor is named by the
 * window on it; the style is kept per window but cannot change an AWT frame once it shows, so
 * full screen is the frame laid over its monitor's whole area.
 */
package com.sun.jna.platform.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public interface User32 {
    User32 INSTANCE = new User32() {
        private final Map<Pointer, Integer> styles = new HashMap<>();

        private Frame frame(Pointer p) {
            for (Frame f : Frame.getFrames()) {
                if (f.isDisplayable() && p.equals(Native.getComponentPointer(f))) return f;
            }
            throw new IllegalArgumentException("No window for " + p);
        }

        @Override
        public int GetWindowLong(WinDef.HWND hWnd, int nIndex) {
            // A framed window: caption and sizing frame, as Windows reports a normal one.
            return styles.getOrDefault(hWnd.getPointer(), frame(hWnd.getPointer()).isUndecorated() ? 0 : 0xC40000);
        }

        @Override
        public int SetWindowLong(WinDef.HWND hWnd, int nIndex, int dwNewLong) {
            int was = GetWindowLong(hWnd, nIndex);
            styles.put(hWnd.getPointer(), dwNewLong);
            return was;
        }

        @Override
        public WinUser.HMONITOR MonitorFromWindow(WinDef.HWND hwnd, int dwFlags) {
            return new WinUser.HMONITOR(hwnd.getPointer());
        }

        @Override
        public WinDef.BOOL GetMonitorInfo(WinUser.HMONITOR hMonitor, WinUser.MONITORINFO lpmi) {
            Rectangle r = frame(hMonitor.getPointer()).getGraphicsConfiguration().getBounds();
            lpmi.rcMonitor.left = r.x;
            lpmi.rcMonitor.top = r.y;
            lpmi.rcMonitor.right = r.x + r.width;
            lpmi.rcMonitor.bottom = r.y + r.height;
            lpmi.rcWork.left = r.x;
            lpmi.rcWork.top = r.y;
            lpmi.rcWork.right = r.x + r.width;
            lpmi.rcWork.bottom = r.y + r.height;
            return new WinDef.BOOL(true);
        }

        @Override
        public boolean SetWindowPos(WinDef.HWND hWnd, WinDef.HWND hWndInsertAfter, int X, int Y, int cx, int cy, int uFlags) {
            Frame f = frame(hWnd.getPointer());
            // SWP_NOMOVE (2) and SWP_NOSIZE (1) keep what they name.
            Rectangle b = f.getBounds();
            if ((uFlags & 2) == 0) b.setLocation(X, Y);
            if ((uFlags & 1) == 0) b.setSize(cx, cy);
            f.setBounds(b);
            // SWP_SHOWWINDOW (0x40)
            if ((uFlags & 0x40) != 0) f.setVisible(true);
            return true;
        }
    };

    int GetWindowLong(WinDef.HWND hWnd, int nIndex);

    int SetWindowLong(WinDef.HWND hWnd, int nIndex, int dwNewLong);

    WinUser.HMONITOR MonitorFromWindow(WinDef.HWND hwnd, int dwFlags);

    WinDef.BOOL GetMonitorInfo(WinUser.HMONITOR hMonitor, WinUser.MONITORINFO lpmi);

    boolean SetWindowPos(WinDef.HWND hWnd, WinDef.HWND hWndInsertAfter, int X, int Y, int cx, int cy, int uFlags);
}
