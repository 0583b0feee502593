/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * It is a plain MIDP Canvas shown full screen; repaint, getWidth, getHeight, paint and keyPressed
 * all come from Canvas.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas also declares key constants such as KEY_SOFTKEY1. This stub declares none.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
