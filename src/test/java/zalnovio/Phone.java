package zalnovio;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * The real Game MIDlet started headless in MicroEmulator on a 128x128 screen, with the phone's
 * keys sent to its canvas.
 */
final class Phone {
    final Game game;
    final BoardCanvas canvas;

    private Phone(Game game) {
        this.game = game;
        this.canvas = game.canvas;
    }

    /** Starts the MIDlet; extra arguments go to MicroEmulator before the MIDlet's class. */
    static Phone start(String... extra) {
        String[] args = new String[extra.length + 7];
        System.arraycopy(extra, 0, args, 0, extra.length);
        System.arraycopy(new String[]{"--usesystemclassloader", "--resizableDevice", "128", "128",
                "--propertiesjad", "src/main/jad/zalnovio.jad", "zalnovio.Game"}, 0, args, extra.length, 7);
        Headless.main(args);
        return new Phone((Game) MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the MIDlet and waits for the main menu after the splash. */
    static Phone atMenu() {
        Phone phone = start();
        phone.waitFor("main menu", () -> phone.canvas.screen == 8 && phone.canvas.paused);
        return phone;
    }

    void key(int... codes) {
        for (int code : codes)
            canvas.keyPressed(code);
    }

    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            synchronized (canvas) {
                if (condition.getAsBoolean())
                    return;
            }
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Picks the dice: the canvas rolls with rng, so a seed decides every roll from now on. */
    void seedDice(long seed) {
        synchronized (canvas) {
            canvas.rng = new Random(seed);
        }
    }

    /** Starts a game from the main menu (New game, then the entry at index) and waits for the first roll. */
    void newGame(int entry) {
        key(-5);
        for (int i = 0; i < entry; i++)
            key(-2);
        key(-5);
        waitFor("a turn to start", () -> canvas.state == BoardCanvas.PRE_ROLL || canvas.state == 1);
    }

    void stop() {
        synchronized (canvas) {
            canvas.stopped = true;
            canvas.cancelWait();
        }
    }
}
