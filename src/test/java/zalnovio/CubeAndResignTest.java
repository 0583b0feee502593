/*
 * Plays the doubling cube and resigning through the phone's keys: the human doubles and the
 * computer takes or refuses by the board, the computer doubles and the human accepts with the left
 * soft key or refuses with the right, and resigning scores by the position and the cube. Each test
 * begins at the main menu and sets up the turn through Phone.resume, which restores the game from
 * its own save string.
 */
package zalnovio;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static zalnovio.Phone.*;

/** The doubling cube and resigning. */
public class CubeAndResignTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null)
            phone.stop();
    }

    /** From the main menu: this player's turn to roll on that board. */
    private void rollNext(int player, int[] points) {
        phone.resume(c -> {
            c.state = BoardCanvas.PRE_ROLL;
            c.activePlayer = player;
            c.board.points = points;
        });
    }

    /**
     * The starting position as point and count pairs: the human's 2, 5, 3 and 5 on 1, 12, 17 and
     * 19, the computer's on 24, 13, 8 and 6.
     */
    private static int[] start() {
        return board(1, 2, 12, 5, 17, 3, 19, 5, 24, -2, 13, -5, 8, -3, 6, -5);
    }

    @Test
    public void playerDoublesAndComputerTakes() {
        phone = Phone.atMenu();
        rollNext(0, start());
        phone.waitForRoll(0);
        phone.inGameMenu("Double");
        phone.waitForMessage("Your opponent accepts double.");
        // The taken cube is worth 2 and owned by the computer, so the human's next in-game menu
        // has no Double.
        assertEquals(2, phone.canvas.cubeValue);
        assertEquals(1, phone.canvas.cubeOwner);
        phone.waitForRoll(0);
        phone.key(LEFT);
        assertEquals("the computer owns the cube", "Statistics, Main menu, Resign, Cancel",
                labels(phone.canvas.menu.inGameMenu.getItems()));
    }

    @Test
    public void computerRefusesWhenFarBehindInTheRace() {
        phone = Phone.atMenu();
        // The human has 15 pips to go, the computer 15×18=270; its refusal gives the human the
        // cube's value, 1.
        rollNext(0, board(24, 15, 18, -15));
        phone.waitForRoll(0);
        phone.inGameMenu("Double");
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        assertEquals(1, phone.canvas.scores[0]);
        assertEquals("Your opponent refuses. You won a 1 point game.", phone.paint().words());
    }

    @Test
    public void computerDoublesWhenFarAheadAndPlayerAccepts() {
        phone = Phone.atMenu();
        // The reverse race: the computer, with 15 pips against the human's 270, doubles before its
        // roll.
        rollNext(1, board(1, -15, 7, 15));
        phone.waitForMessage("Do you want to accept double?");
        phone.key(LEFT);
        phone.waitFor("the cube", () -> phone.canvas.cubeValue == 2);
        assertEquals(0, phone.canvas.cubeOwner);
        // dice[0] is -1 until the next roll, so this wait sees the computer roll after the human
        // took.
        phone.waitFor("the computer's roll", () -> phone.canvas.dice[0] != -1);
        assertEquals("the computer rolls on", 1, phone.canvas.activePlayer);
    }

    @Test
    public void playerRefusesTheComputersDouble() {
        phone = Phone.atMenu();
        rollNext(1, board(1, -15, 7, 15));
        phone.waitForMessage("Do you want to accept double?");
        phone.key(RIGHT);
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        // A refused double loses the cube's value, 1, which goes to the computer.
        assertEquals(-1, phone.canvas.gameResult);
        assertEquals(1, phone.canvas.scores[1]);
    }

    @Test
    public void resignInContactGivesThreeTimesTheCube() {
        phone = Phone.atMenu();
        phone.resume(c -> {
            c.state = BoardCanvas.PRE_ROLL;
            c.activePlayer = 0;
            c.cubeValue = 2;
            c.cubeOwner = 0;
            c.board.points = start();
        });
        phone.waitForRoll(0);
        phone.inGameMenu("Resign");
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        // Resigning in contact with the cube at 2 scores 3 × 2 = 6 for the computer; a negative
        // gameResult is a loss for the human.
        assertEquals(-6, phone.canvas.gameResult);
        assertEquals(6, phone.canvas.scores[1]);
    }

    @Test
    public void resignInARaceGivesTwoOrOneByTheRearmostChecker() {
        phone = Phone.atMenu();
        rollNext(0, board(10, 15, 5, -15));
        phone.waitForRoll(0);
        phone.inGameMenu("Resign");
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        // With all checkers on 10, outside the home board 19 to 24, resigning loses 2; with all on
        // 20, inside it, it loses 1.
        assertEquals(-2, phone.canvas.gameResult);

        // Main menu returns to screen 8, which resume asserts before it sets the next game up.
        phone.inGameMenu("Main menu");
        rollNext(0, board(20, 15, 5, -15));
        phone.waitForRoll(0);
        phone.inGameMenu("Resign");
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        assertEquals(-1, phone.canvas.gameResult);
    }
}
