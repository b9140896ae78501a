/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It belongs to the
 * phone, not to the game: it goes on the emulator's class path and is left out of the MIDlet jar.
 * It holds only what the game's screens use: a Canvas that fills the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
