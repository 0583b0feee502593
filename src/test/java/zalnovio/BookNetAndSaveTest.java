/*
 * Checks, on a Game started by Phone.atMenu, what the opening book answers for given dice, what
 * the computer's net decides about the cube before a roll, that the save string read back by
 * restoreState gives the same string, which cube image the board screen draws, and how a finished
 * game is scored with the cube. Canvas fields are set inside synchronized (canvas), the lock
 * Phone.waitFor and Phone.paint also take, so each setup is seen whole.
 */
package zalnovio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zalnovio.ann.NetPlayer;
import zalnovio.utils.StringSplitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static zalnovio.Phone.board;

/** The opening book, the shipped nets, the saved game string and the board's drawing, on a started Game. */
public class BookNetAndSaveTest {
    private Phone phone;
    private BoardCanvas canvas;

    @Before
    public void start() {
        phone = Phone.atMenu();
        canvas = phone.canvas;
    }

    @After
    public void stop() {
        phone.stop();
    }

    /**
     * Puts the dice on the canvas and asks an OpeningBookPlayer for that side; null means the book
     * has no entry for this board and roll.
     */
    private int[] book(int side, int die1, int die2) {
        synchronized (canvas) {
            canvas.dice[0] = die1;
            canvas.dice[1] = die2;
            Move move = new OpeningBookPlayer(canvas, side).openingMove();
            return move == null ? null : move.board;
        }
    }

    @Test
    public void openingBookHasNonDoubleRollsOfTheStartingPosition() {
        canvas.board.points = Board.copyPoints(canvas.initialPoints);
        // Side 0's answer to 6-1 mirrors side 1's by 25 minus each number: 25−8=17, 25−7=18,
        // 25−13=12.
        assertArrayEquals(new int[]{8, 7, 13, 7}, book(1, 1, 6));
        assertArrayEquals(new int[]{17, 18, 12, 18}, book(0, 6, 1));
        // A double is not in the book, so 3-3 gets null even from the starting position.
        assertNull(book(1, 3, 3));
        // One checker each on points 1 and 2 makes the board differ from the start, and then even
        // 6-1 gets null.
        canvas.board.points[1] = 1;
        canvas.board.points[2] = 1;
        assertNull(book(1, 6, 1));
    }

    /** What the computer does before rolling with the cube in the middle: 2 doubles, 1 rolls. */
    private int cubeDecision(int[] points) throws InterruptedException {
        synchronized (canvas) {
            // PRE_ROLL with the computer active is the point where chooseMove answers the cube
            // question rather than giving a checker move.
            canvas.state = BoardCanvas.PRE_ROLL;
            canvas.activePlayer = 1;
            canvas.board.points = points;
            return ((NetPlayer) canvas.players[1]).chooseMove().result;
        }
    }

    @Test
    public void shippedNetsPreferALeadInTheRace() throws InterruptedException {
        // Counting the human's pips as 25 minus the point and the computer's as the point: 15
        // checkers on 1 give the computer 15 pips against the human's 15×18=270.
        assertEquals("race, ahead", 2, cubeDecision(board(1, -15, 7, 15)));
        // Swapped: the computer has 15×18=270 pips, the human 15.
        assertEquals("race, behind", 1, cubeDecision(board(18, -15, 24, 15)));
        assertEquals("contact, ahead", 2, cubeDecision(board(5, -15, 1, 15)));
        assertEquals("contact, behind", 1, cubeDecision(board(22, -15, 20, 15)));
        // The computer's count is 2×25+13×2=76 against the human's 14×7+8=106, a lead, yet it only
        // rolls; as the message says, its two checkers on the bar at 25 weigh against it.
        assertEquals("contact, checkers on the bar count", 1, cubeDecision(board(25, -2, 2, -13, 18, 14, 17, 1)));
    }

    @Test
    public void savedGameStringReadsBackToTheSameState() {
        synchronized (canvas) {
            canvas.activePlayer = 1;
            canvas.dice[0] = 4;
            canvas.dice[1] = 2;
            canvas.cubeValue = 8;
            canvas.cubeOwner = 0;
            canvas.scores[1] = 7;
            canvas.matchTarget = 15;
            canvas.gamesPlayed = 3;
            canvas.opponentLevel = 1;
            canvas.opponentIndex = 2;
            canvas.state = 1;
            canvas.playerColour = 1;
            canvas.board.points = board(3, 15, 20, -15);
            // The save string is taken after every field is set, then activePlayer, cube and board
            // are changed so that only restoreState can bring them back.
            String saved = canvas.toString();
            canvas.activePlayer = 0;
            canvas.cubeValue = 1;
            canvas.board.points = Board.copyPoints(canvas.initialPoints);
            // The string is split on "&" and fed to restoreState piece by piece; the main menu
            // then offers Continue first.
            canvas.restoreState(StringSplitter.split(saved, "&").elements());
            assertEquals(saved, canvas.toString());
            assertEquals("Continue", canvas.menu.mainMenu.getItems().elementAt(0).toString());
        }
    }

    @Test
    public void cubeOfSixtyFourIsDrawnWithItsOwnFace() {
        synchronized (canvas) {
            // Screen 9 is the board; painting happens after the block because Phone.paint takes
            // the lock itself.
            canvas.screen = 9;
            canvas.cubeValue = 64;
        }
        Phone.Screen screen = phone.paint();
        assertTrue(screen.images.contains(BoardPainter.cubeImages[5]));
        assertFalse(screen.images.contains(BoardPainter.cubeImages[4]));
    }

    @Test
    public void gameScoresItsOutcomeTimesTheCube() {
        phone.resume(c -> {
            c.state = 1;
            c.activePlayer = 0;
            c.cubeValue = 4;
            c.cubeOwner = 1;
            c.dice[0] = 5;
            c.dice[1] = 3;
            // The human's one checker on 24 bears off with the 5; the computer has borne off none
            // and keeps a checker on 20, in the human's home board 19 to 24, so the win is a
            // backgammon: 3 × cube 4 = 12.
            c.board.points = board(24, 1, 10, -14, 20, -1);
        });
        phone.waitForHumanMove();
        phone.key(Phone.SELECT, '1');
        phone.waitFor("the end of the game", () -> canvas.state == -1);
        assertEquals(12, canvas.scores[0]);
        assertEquals("Your opponent is backgammoned and lost a 12 point game.", phone.paint().words());
    }
}
