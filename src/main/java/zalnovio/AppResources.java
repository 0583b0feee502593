package zalnovio;

import javax.microedition.lcdui.Font;

/**
 * Shared static text and the menu font used across the game.
 */
public final class AppResources {

    public static final String[] playerNames = {
            "Player 1", "Player 2", "Player 3", "Player 4",
            "Player 5", "Player 6", "Player 7", "Player 8"
    };

    /**
     * Bold, small, monospace font, created when the class loads; the menus' 12-pixel rows rest on
     * it.
     */
    public static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static final String[] gameNames = {
            "Vegas Satellite", "Vegas Championship"
    };

    static {
        refresh();
    }

    /**
     * Fetches the fonts the screens draw with.
     */
    public static void refresh() {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }
}
