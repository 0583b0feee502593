/*
 * Plays matches and the Vegas tournament to their ends and checks the messages, the scores, the
 * move to the next stage and the Vegas scores table, then leaves a game through Exit and starts
 * the MIDlet again to continue it. Wins come from a board where the human's only checker on 24
 * bears off with the 5 of a 5-3 while the computer's 15 stay on 6, a gammon worth 2 at cube 1.
 * Dice are fixed through Phone.nextDice, which seeds the canvas's Random.
 */
package zalnovio;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalnovio.Phone.*;

/** Matches, the Vegas tournament and its scores, and a game kept across Exit. */
public class MatchTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null)
            phone.stop();
    }

    /** You win the game in play: your last checker on 24 bears off with the 5 of the opening 5-3. */
    private void winOpeningGame() {
        // The board is replaced only once the opening roll has chosen who plays; activePlayer
        // stays -1 before it.
        phone.waitFor("the opening roll", () -> phone.canvas.activePlayer != -1);
        phone.setBoard(board(24, 1, 6, -15));
        phone.waitForHumanMove();
        phone.key(SELECT, '1');
    }

    @Test
    public void matchToFiveGoesOnBetweenGames() {
        phone = Phone.atMenu();
        phone.nextDice(5, 3);
        // New game, then Match to 5.
        phone.choose(0);
        phone.choose(1);
        assertEquals(5, phone.canvas.matchTarget);
        winOpeningGame();
        phone.waitFor("the end of the game", () -> phone.canvas.state == 4);
        assertEquals("Your opponent is gammoned and lost a 2 point game. The score is now You: 2,"
                + " Your opponent: 0 Play the next game in the match?", phone.paint().words());
        // The left soft key accepts the next game; its result starts at 0 and the scores carry
        // over.
        phone.key(LEFT);
        phone.waitFor("the next game", () -> phone.canvas.state != 4);
        assertEquals(0, phone.canvas.gameResult);
        assertArrayEquals(new int[]{2, 0}, phone.canvas.scores);
    }

    @Test
    public void matchEndsWhenAScoreReachesTheTarget() {
        phone = Phone.atMenu();
        // 4 up plus the gammon's 2 gives 6, past the target of 5, so the match ends 6:0.
        winLastGame(0);
        phone.waitFor("the end of the match", () -> phone.canvas.state == -1);
        assertEquals("You won 2 points and won the match 6:0.", phone.paint().words());
    }

    @Test
    public void vegasTournamentPlaysOpponentsInTurnAndKeepsTheScore() {
        phone = Phone.atMenu();
        phone.nextDice(5, 3);
        phone.choose(0);
        phone.choose(3);
        phone.waitForMessage("You are playing against Player 1.");
        synchronized (phone.canvas) {
            // With 4 already, this game's 2 points decide the first match.
            phone.canvas.scores[0] = 4;
        }
        winOpeningGame();
        phone.waitForMessage("Your next match is against Player 2");
        assertEquals(2, phone.canvas.gamesPlayed);
        assertEquals(1, phone.canvas.opponentIndex);

        // The reversed roll gives the opening to the computer, as the wait for activePlayer 1
        // checks.
        phone.nextDice(3, 5);
        phone.waitForMessage("You are playing against Player 2.");
        phone.waitFor("the opening roll", () -> phone.canvas.activePlayer == 1);
        synchronized (phone.canvas) {
            phone.canvas.scores[1] = 4;
            // The computer's single checker on 1 bears off and wins, with its score set to 4 so
            // the match and the tournament end; opponentLevel then falls back to 0.
            phone.canvas.board.points = board(1, -1, 19, 15);
        }
        phone.waitFor("the end of the tournament", () -> phone.canvas.state == -1);
        assertEquals(0, phone.canvas.opponentLevel);
        phone.inGameMenu("Main menu");
        phone.choose(1);
        assertTrue(phone.paint().words(), phone.paint().words().startsWith("Vegas Satellite 2 rounds "));
    }

    /**
     * From the main menu: the last game of a match to 5 at that tournament level (0: none), 4:0
     * up, the fourth match of the stage, your last checker on 24 to bear off with 5-3.
     */
    private void winLastGame(int level) {
        phone.resume(c -> {
            c.state = 1;
            c.activePlayer = 0;
            c.opponentLevel = level;
            c.gamesPlayed = 4;
            c.opponentIndex = 3;
            c.matchTarget = 5;
            c.scores[0] = 4;
            c.dice[0] = 5;
            c.dice[1] = 3;
            c.board.points = board(24, 1, 6, -15);
        });
        phone.waitForHumanMove();
        phone.key(SELECT, '1');
    }

    @Test
    public void winningTheSatelliteLeadsToTheChampionship() {
        phone = Phone.atMenu();
        winLastGame(1);
        // Winning level 1 moves to level 2 and starts its count again: gamesPlayed 1,
        // opponentIndex 4.
        phone.waitForMessage("You won the Vegas Satellite Tournament. You will now play in Vegas Championship.");
        assertEquals(2, phone.canvas.opponentLevel);
        assertEquals(1, phone.canvas.gamesPlayed);
        assertEquals(4, phone.canvas.opponentIndex);
    }

    @Test
    public void winningTheChampionshipGoesIntoTheScoresInFirstPlace() {
        phone = Phone.atMenu();
        winLastGame(2);
        phone.waitForMessage("You won the Vegas Championship!");
        phone.waitFor("the end of the tournament", () -> phone.canvas.state == -1);
        phone.inGameMenu("Main menu");
        phone.choose(1);
        assertTrue(phone.paint().words(), phone.paint().words().startsWith("Vegas Championship 1st place "));
    }

    @Test
    public void exitSavesTheGameAndTheNextStartContinuesIt() {
        // MicroEmulator keeps its record stores under this folder with --rms file; deleting it
        // first leaves no saved game or scores from an earlier run.
        deleteAll(new File(System.getProperty("user.home"), ".microemulator"));
        phone = Phone.atMenu("--rms", "file");
        phone.nextDice(5, 3);
        phone.choose(0);
        phone.choose(0);
        phone.waitForHumanMove();
        // A Vegas score is added so the scores' serialized form can be compared after the restart.
        phone.game.scores.addScore(1, 2, 9, new int[]{5, 2});
        String scores = phone.game.scores.serialize();
        phone.inGameMenu("Main menu");
        // With Continue first, index 7 is Exit.
        phone.choose(7);
        assertEquals("Exit", "Continue, New game, Vegas scores, Game options, Help, Rules, About, Exit",
                labels(phone.canvas.menu.mainMenu.getItems()));
        phone.game.canvas.cancelWait();

        // The second start reads the same record stores; the board shows the initial position
        // until Continue restores the saved game with its 5-3.
        phone = Phone.atMenu("--rms", "file");
        assertEquals(scores, phone.game.scores.serialize());
        assertArrayEquals(phone.canvas.initialPoints, phone.canvas.board.points);
        phone.key(SELECT);
        phone.waitForHumanMove();
        assertArrayEquals(new int[]{5, 3}, phone.canvas.dice);
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion; delete on a
        // missing file just returns false.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            deleteAll(children[i]);
        file.delete();
    }
}
