package zalnovio;

import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import zalnovio.utils.StringSplitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The real Game MIDlet started headless in MicroEmulator on a 128x128 screen, with the phone's
 * keys sent to its canvas and its screen read back through a recording Graphics.
 */
final class Phone {
    /**
     * The key codes sent to the canvas's keyPressed.
     */
    static final int LEFT = -6, RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2;

    final Game game;
    final BoardCanvas canvas;

    private Phone(Game game) {
        this.game = game;
        this.canvas = game.canvas;
    }

    /** Starts the MIDlet; extra arguments go to MicroEmulator before the MIDlet's class. */
    static Phone start(String... extra) {
        // The 7 fixed arguments follow the extra ones, so the MIDlet's class name stays last.
        String[] args = new String[extra.length + 7];
        System.arraycopy(extra, 0, args, 0, extra.length);
        System.arraycopy(new String[]{"--usesystemclassloader", "--resizableDevice", "128", "128",
                "--propertiesjad", "src/main/jad/zalnovio.jad", "zalnovio.Game"}, 0, args, extra.length, 7);
        // a phone starts each MIDlet with fresh classes; in this JVM the statics carry over
        BoardCanvas.difficulty = 2;
        BoardPainter.message = "";
        Headless.main(args);
        return new Phone((Game) MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the MIDlet and waits for the main menu after the splash. */
    static Phone atMenu(String... extra) {
        Phone phone = start(extra);
        // Waiting for paused as well as screen 8 lets the game settle at the menu before keys are
        // sent.
        phone.waitFor("main menu", () -> phone.canvas.screen == 8 && phone.canvas.paused);
        return phone;
    }

    void key(int... codes) {
        for (int code : codes)
            canvas.keyPressed(code);
    }

    /** Moves down to the entry at index in the menu shown and selects it. */
    void choose(int index) {
        // This counts from the current selection, not from the top, because menus keep their
        // selection.
        for (int i = 0; i < index; i++)
            key(DOWN);
        key(SELECT);
    }

    /** Opens the in-game menu with the left soft key and selects the entry with that label. */
    void inGameMenu(String label) {
        key(LEFT);
        // Checks that the in-game menu is shown before its entries are read.
        assertEquals(10, canvas.screen);
        Vector items = canvas.menu.inGameMenu.getItems();
        for (int i = 0; i < items.size(); i++)
            if (items.elementAt(i).toString().equals(label)) {
                choose(i);
                return;
            }
        fail(label + " is not in the in-game menu: " + labels(items));
    }

    static String labels(Vector items) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.size(); i++)
            b.append(i > 0 ? ", " : "").append(items.elementAt(i));
        return b.toString();
    }

    void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked under the canvas lock so that it sees the game's fields
        // together. The sleep runs outside the lock so that the game can go on.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            synchronized (canvas) {
                if (condition.getAsBoolean())
                    return;
            }
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the message is shown on the board. */
    void waitForMessage(String message) {
        waitFor("message " + message, () -> message.equals(BoardPainter.message));
    }

    /** Waits for a turn of that player to reach the roll: the game leaves PRE_ROLL, then comes back to it. */
    void waitForRoll(int player) {
        // Without this first wait it would return at once if the game were still at this player's
        // PRE_ROLL.
        waitFor("the turn to change", () -> canvas.state != BoardCanvas.PRE_ROLL);
        waitFor("player " + player + " to roll",
                () -> canvas.state == BoardCanvas.PRE_ROLL && canvas.activePlayer == player);
    }

    /** Waits until the human player is choosing checkers on the board. */
    void waitForHumanMove() {
        waitFor("the human move", () -> canvas.state == 1 && canvas.activePlayer == 0
                && ((HumanPlayer) canvas.players[0]).mode == 0);
    }

    /** The seed for which the canvas rolls these dice, in this order. */
    static long seedFor(int... dice) {
        for (long seed = 0; ; seed++) {
            Random r = new Random(seed);
            int i = 0;
            // Searches seeds from 0 upward, with each die as Math.abs(nextInt()) % 6 + 1 in order.
            // Every die must be 1 to 6, or the search never ends.
            while (i < dice.length && Math.abs(r.nextInt()) % 6 + 1 == dice[i])
                i++;
            if (i == dice.length)
                return seed;
        }
    }

    /** The canvas rolls with rng, so from now on it rolls these dice first. */
    void nextDice(int... dice) {
        synchronized (canvas) {
            // A fresh Random replaces rng, so only rolls from now on follow the seed.
            canvas.rng = new Random(seedFor(dice));
        }
    }

    void setBoard(int[] points) {
        synchronized (canvas) {
            canvas.board.points = points;
        }
    }

    /**
     * From the main menu with the game idle: sets a game up on the canvas (a quick game against
     * the first opponent unless the setup says otherwise), restores it through the
     * game's own save string, as a saved game comes back, and picks Continue.
     */
    void resume(Consumer<BoardCanvas> setup) {
        synchronized (canvas) {
            assertEquals(8, canvas.screen);
            // A quick game against the first opponent unless the setup changes these.
            canvas.opponentIndex = 0;
            canvas.matchTarget = 0;
            setup.accept(canvas);
            // The round trip through the save string makes the game run from what a saved game
            // would restore.
            canvas.restoreState(StringSplitter.split(canvas.toString(), "&").elements());
        }
        // Continue is entry 0, so the selection is moved back up to it.
        while (canvas.menu.mainMenu.getSelection() != 0)
            key(UP);
        assertEquals("Continue", canvas.menu.mainMenu.getItems().elementAt(0).toString());
        key(SELECT);
    }

    /** A board: pairs of point and checkers, positive for the human, negative for the computer. */
    static int[] board(int... pointAndCount) {
        int[] points = new int[26];
        // Counts are added, so a point given twice sums. board(24, 1, 6, -15) gives points[24] = 1
        // and points[6] = -15, while 0 and 25 are the bars.
        for (int i = 0; i < pointAndCount.length; i += 2)
            points[pointAndCount[i]] += pointAndCount[i + 1];
        return points;
    }

    /** Paints the canvas and returns what it draws. */
    Screen paint() {
        Screen screen = new Screen();
        synchronized (canvas) {
            canvas.paint(screen);
        }
        return screen;
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /** Gives the shown screen's command with that label, as its soft key does. */
    void command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            CommandUI ui = (CommandUI) commands.elementAt(i);
            if (ui.getCommand().getLabel().equals(label)) {
                // Calls commandAction directly, as the soft key would.
                display().commandAction(ui.getCommand(), display().getCurrent());
                return;
            }
        }
        fail("no command " + label);
    }

    /** Ends the MIDlet as Exit does, so its saved game stays in this start's record stores. */
    void stop() {
        game.quit();
        canvas.cancelWait();
    }

    /** A Graphics that keeps the text and images drawn on it. */
    static final class Screen extends Graphics {
        final StringBuffer text = new StringBuffer();
        final Vector images = new Vector();
        private Font font = Font.getDefaultFont();
        private int color;

        public void drawString(String s, int x, int y, int anchor) {
            // Each string ends with '|', so words can split the drawn lines back apart.
            text.append(s).append('|');
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.addElement(image);
        }

        /**
         * Only text and images are kept, so fills are dropped.
         */
        public void fillRect(int x, int y, int width, int height) {
        }

        public void setFont(Font f) {
            font = f;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(int rgb) {
            color = rgb;
        }

        public void setColor(int r, int g, int b) {
            // Packs the colour as 0xRRGGBB.
            color = (r << 16) | (g << 8) | b;
        }

        public int getColor() {
            return color;
        }

        /** The drawn lines joined by single spaces, so wrapped text reads as one line. */
        String words() {
            StringBuffer b = new StringBuffer();
            // Blank lines are skipped and each line is trimmed.
            String[] lines = text.toString().split("\\|");
            for (int i = 0; i < lines.length; i++)
                if (lines[i].trim().length() > 0)
                    b.append(b.length() > 0 ? " " : "").append(lines[i].trim());
            return b.toString();
        }
    }
}
