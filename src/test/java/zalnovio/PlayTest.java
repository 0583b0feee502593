/*
 * Drives whole games through the Phone harness: each test opens the menu, queues dice with
 * nextDice before they are rolled, picks menu entries, then plays keys or overwrites the board and
 * canvas fields, and blocks on waitFor conditions over the canvas. The canvas fields are what the
 * assertions read: activePlayer, state, the animX cursor, board.points and the painted words. Each
 * test keeps its harness in the one field so that the method run after it can stop it.
 */
package zalnovio;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static zalnovio.Phone.*;

/** A game against the computer: turns, the computer's play, hint, undo and statistics. */
public class PlayTest {
    private Phone phone;

    /**
     * JUnit runs this after each test, passed or failed; phone is still null only if Phone.atMenu
     * threw.
     */
    @After
    public void stop() {
        if (phone != null)
            phone.stop();
    }

    @Test
    public void quickGameEndsWhenOneSideHasBorneOffAll() {
        phone = Phone.atMenu();
        phone.nextDice(5, 3);
        phone.choose(0);
        phone.choose(0);
        phone.waitFor("the opening roll", () -> phone.canvas.activePlayer != -1);
        assertEquals("the higher die starts", 0, phone.canvas.activePlayer);
        // board takes point/count pairs, positive for you and negative for the computer: one
        // checker of yours on 24 and all fifteen of its checkers on 6 with none borne off, so your
        // win is a gammon worth 2.
        phone.setBoard(board(24, 1, 6, -15));
        phone.waitForHumanMove();
        // SELECT takes the checker under the cursor and the digit picks a destination by its
        // 1-based place in selectedPoints; here that bears off your last checker.
        phone.key(SELECT, '1');
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        assertEquals(2, phone.canvas.gameResult);
        assertArrayEquals(new int[]{2, 0}, phone.canvas.scores);
        assertEquals("Your opponent is gammoned and lost a 2 point game.", phone.paint().words());
    }

    @Test
    public void playerRollsAndMovesByKeys() {
        phone = Phone.atMenu();
        phone.nextDice(3, 1);
        phone.choose(0);
        phone.choose(0);
        phone.waitFor("the opening roll", () -> phone.canvas.activePlayer != -1);
        // your home board is closed and the computer has a checker on the bar, so it has to pass
        phone.setBoard(board(1, 2, 12, 1, 19, 2, 20, 2, 21, 2, 22, 2, 23, 2, 24, 2,
                25, -1, 6, -5, 8, -3, 13, -6));
        phone.waitForHumanMove();
        // animX doubles as the point cursor: it starts on point 1, key(-3) moves it to 12, and
        // key(-4) brings it back, since the destinations asserted next are counted from point 1.
        assertEquals(1, phone.canvas.animX);
        phone.key(-3);
        assertEquals(12, phone.canvas.animX);
        phone.key(-4, SELECT);
        // With dice 3 and 1 from point 1 the reachable points are 1+1, 1+3 and 1+3+1, followed by
        // -1.
        assertArrayEquals(new int[]{2, 4, 5, -1}, phone.canvas.selectedPoints);
        phone.key('2');
        assertEquals("the step is shown", 1, phone.canvas.board.points[4]);
        assertEquals(1, phone.canvas.board.points[1]);
        phone.key(SELECT, '1');
        // The computer's checker on 25 cannot enter because points 19 to 24 are each held by two
        // of yours, so the turn comes straight back.
        phone.waitForMessage("Your opponent can't make a move, your turn.");
        assertArrayEquals(board(2, 1, 4, 1, 12, 1, 19, 2, 20, 2, 21, 2, 22, 2, 23, 2, 24, 2,
                25, -1, 6, -5, 8, -3, 13, -6), phone.canvas.board.points);
        phone.waitForRoll(0);
        phone.nextDice(6, 2);
        phone.key(RIGHT);
        phone.waitForHumanMove();
        assertArrayEquals(new int[]{6, 2}, phone.canvas.dice);
    }

    @Test
    public void computerOpensFromBookThenMovesByNet() {
        phone = Phone.atMenu();
        phone.nextDice(1, 6);
        phone.choose(0);
        phone.choose(0);
        phone.waitFor("the book move, animated",
                () -> phone.canvas.state == 2 && phone.canvas.animY == 8 && phone.canvas.animX == 7);
        phone.waitForRoll(0);
        // The expected position changes a copy of initialPoints only on 8, 13 and 7, the points
        // the 6-1 book reply moves to and from.
        int[] afterBook = Board.copyPoints(phone.canvas.initialPoints);
        afterBook[8] = -2;
        afterBook[13] = -4;
        afterBook[7] = -2;
        assertArrayEquals(afterBook, phone.canvas.board.points);

        // you are on the bar against 3 and 5; your blot on 10 is three pips in front of the computer
        phone.setBoard(board(0, 1, 10, 1, 19, 13, 3, -2, 5, -2, 13, -6, 16, -5));
        // Your 3 and 5 cannot enter on the held points 3 and 5, so you pass; the computer then
        // gets 3 and 1, and a checker from 13 moved 3 lands on your blot on 10.
        phone.nextDice(3, 5, 3, 1);
        phone.key(RIGHT);
        phone.waitForMessage("You can't make any moves.");
        phone.waitFor("the computer's move, animated", () -> phone.canvas.activePlayer == 1
                && phone.canvas.state == 2 && phone.canvas.animX != -1);
        phone.waitFor("your turn", () -> phone.canvas.activePlayer == 0);
        assertEquals("the net hits the blot", 2, phone.canvas.board.points[0]);
    }

    @Test
    public void hintShowsALegalMove() {
        phone = Phone.atMenu();
        phone.resume(c -> moving(c, 3, 1));
        phone.waitForHumanMove();
        phone.inGameMenu("Hint");
        phone.waitFor("the hint", () -> BoardPainter.message.startsWith("Hint: "));
        // The text after the six characters of "Hint: " is split at spaces and slashes into the
        // same flat from/to layout that generateMoves produces.
        String[] steps = BoardPainter.message.substring(6).trim().split("[ /]");
        int[] hint = new int[steps.length];
        for (int i = 0; i < steps.length; i++)
            hint[i] = Integer.parseInt(steps[i]);
        Board board = new Board();
        board.points = Board.copyPoints(phone.canvas.initialPoints);
        board.generateMoves(new int[]{3, 1}, 0);
        for (int i = 0; i < board.moves.moves.size(); i++)
            if (java.util.Arrays.equals(hint, (int[]) board.moves.moves.elementAt(i)))
                return;
        fail("not a legal move: " + BoardPainter.message);
    }

    @Test
    public void undoPutsBackTheStepsOfThisTurn() {
        phone = Phone.atMenu();
        phone.resume(c -> moving(c, 3, 1));
        phone.waitForHumanMove();
        phone.key(SELECT, '2');
        assertEquals(1, phone.canvas.board.points[4]);
        phone.inGameMenu("Undo");
        assertArrayEquals(phone.canvas.initialPoints, phone.canvas.board.points);
        // The cursor stays on point 1, so the first '1' plays the 1 to point 2 and the second '1'
        // sends the other checker from 1 to 4 with the 3, leaving one each on 2 and 4.
        phone.key(SELECT, '1', SELECT, '1');
        phone.waitFor("the computer's turn", () -> phone.canvas.activePlayer == 1);
        assertEquals(0, phone.canvas.board.points[1]);
        assertEquals(1, phone.canvas.board.points[2]);
        assertEquals(1, phone.canvas.board.points[4]);
    }

    /** Your turn to move with these dice from the starting position. */
    private static void moving(BoardCanvas c, int die1, int die2) {
        c.state = 1;
        c.activePlayer = 0;
        c.dice[0] = die1;
        c.dice[1] = die2;
        c.board.points = Board.copyPoints(c.initialPoints);
    }

    @Test
    public void statisticsShowScoresPipsAndTournament() {
        phone = Phone.atMenu();
        phone.resume(c -> {
            c.state = BoardCanvas.PRE_ROLL;
            c.activePlayer = 0;
            c.opponentLevel = 1;
            c.gamesPlayed = 2;
            c.matchTarget = 5;
            c.matchTotal = 5;
            c.opponentIndex = 1;
            c.scores[0] = 3;
            c.scores[1] = 1;
            // You have fourteen checkers on the board, so one counts as removed, and your pips are
            // 25 minus each point: 2·24 + 5·13 + 3·8 + 4·6 = 161; the computer's fifteen count the
            // point itself: 2·24 + 5·13 + 3·8 + 5·6 = 167.
            c.board.points = board(1, 2, 12, 5, 17, 3, 19, 4, 24, -2, 13, -5, 8, -3, 6, -5);
        });
        phone.waitForRoll(0);
        phone.inGameMenu("Statistics");
        assertEquals(11, phone.canvas.screen);
        assertEquals("Your score: 3 Player 2's score: 1 Your pips: 161 Checkers removed: 1"
                + " Player 2's pips: 167 Checkers removed: 0", phone.paint().words());
        phone.key(RIGHT);
        assertEquals(9, phone.canvas.screen);
        phone.inGameMenu("Tournament statistics");
        assertEquals(13, phone.canvas.screen);
        assertEquals("Vegas Satellite Round: 2 Total points earned: 8", phone.paint().words());
    }
}
