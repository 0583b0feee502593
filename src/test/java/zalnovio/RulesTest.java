/*
 * Checks the game logic without the screen: move generation, hitting, game outcome, high-score
 * ordering and storage, the fixed-point logistic, a small net read from a weight file the test
 * writes, and the net's input encoding. Moves come back from generateMoves as a Vector of flat int
 * arrays of from/to pairs, and the tests compare both the count and the order of those arrays.
 */
package zalnovio;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import zalnovio.ann.NeuralNet;
import zalnovio.ann.PointEncoder;
import zalnovio.ann.PositionClassifier;
import zalnovio.arithm.FixedMath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalnovio.Phone.board;

/** The rules the jobs rest on: moves, outcomes, high scores and the net's arithmetic. */
public class RulesTest {

    private static Vector moves(int[] points, int die1, int die2, int side) {
        Board b = new Board();
        b.points = points;
        b.generateMoves(new int[]{die1, die2}, side);
        return b.moves.moves;
    }

    /**
     * The size is checked first, so a missing or extra sequence fails before the
     * element-by-element comparison.
     */
    private static void assertMoves(Vector moves, int[]... expected) {
        assertEquals(expected.length, moves.size());
        for (int i = 0; i < expected.length; i++)
            assertArrayEquals(expected[i], (int[]) moves.elementAt(i));
    }

    @Test
    public void checkersOnTheBarEnterFirstAndABlockedEntryEndsTheMove() {
        // Your bar is point 0: with 2 and 1 the checker enters on 2 or on 1, and the other die
        // then moves either that checker or the one on 10.
        assertMoves(moves(board(0, 1, 10, 1), 2, 1, 0),
                new int[]{0, 2, 2, 3}, new int[]{0, 2, 10, 11}, new int[]{0, 1, 1, 3}, new int[]{0, 1, 10, 12});
        // Die 5 enters one checker on 5, but 0+3 lands on the held point 3, so the second checker
        // stays on the bar and the 3 goes unplayed.
        assertMoves(moves(board(0, 2, 3, -2), 5, 3, 0), new int[]{0, 5});
    }

    @Test
    public void heldPointsBlockAndABlotIsHitToTheBar() {
        // 1+3 lands on the held point 4, so the only play is to hit on 2 with the 1 and then go on
        // to 5 with the 3.
        assertMoves(moves(board(1, 1, 2, -1, 4, -2), 3, 1, 0), new int[]{1, 2, 2, 5});
        int[] points = board(1, 1, 2, -1, 4, -2);
        // The hit computer checker goes to its bar, point 25, as -1.
        Board.applyMoves(new int[]{1, 2}, points, 0);
        assertEquals(1, points[2]);
        assertEquals(-1, points[25]);
    }

    @Test
    public void bearingOffNeedsAllHomeAndALargerDieOnlyFromTheRearmost() {
        Vector moves = moves(board(20, 1, 10, 1), 6, 5, 0);
        for (int i = 0; i < moves.size(); i++) {
            int[] move = (int[]) moves.elementAt(i);
            for (int j = 1; j < move.length; j += 2)
                assertTrue(move[j] <= 24);
        }
        // Destinations past 24 mean borne off, written as from plus die: 21+6=27 and 22+5=27, or
        // 21+5=26 and 22+6=28.
        assertMoves(moves(board(21, 1, 22, 1), 6, 5, 0), new int[]{21, 27, 22, 27}, new int[]{21, 26, 22, 28});
        // 19+6 bears off exactly at 25; 22+6=28 is then allowed because 22 is the rearmost
        // checker, and with only two checkers left just two of the four sixes are played.
        assertMoves(moves(board(19, 1, 22, 1), 6, 6, 0), new int[]{19, 25, 22, 28});
    }

    @Test
    public void bothOrdersOfTheDiceAndFourMovesOfADouble() {
        // 1+6 lands on the held point 7, so the only sequence plays the 1 first: 1 to 2, then 2 to
        // 8.
        assertMoves(moves(board(1, 1, 7, -2), 6, 1, 0), new int[]{1, 2, 2, 8});
        assertMoves(moves(board(1, 1), 2, 2, 0), new int[]{1, 3, 3, 5, 5, 7, 7, 9});
    }

    @Test
    public void onlyTheSequencesUsingTheMostPipsAreKept() {
        // Either die alone is playable, but neither sequence can use both because 7+5 and 6+6 both
        // land on the held point 12; the 6 is kept because it moves more pips than the 5.
        assertMoves(moves(board(1, 1, 12, -2), 6, 5, 0), new int[]{1, 7});
    }

    @Test
    public void sideOneMovesDownOnTheFlippedBoard() {
        assertMoves(moves(board(24, -1), 2, 1, 1), new int[]{24, 22, 22, 21}, new int[]{24, 23, 23, 21});
    }

    @Test
    public void outcomeIsSingleGammonOrZalnovioForEitherSide() {
        // Positive results mean side 0 won: 14 left means one borne off and gives 1, all 15 left
        // gives 2, and 15 left with one in side 0's home on 20 gives 3; the mirrored boards give
        // the negatives.
        int[][] winsFor0 = {board(6, -14), board(10, -15), board(10, -14, 20, -1)};
        int[][] winsFor1 = {board(19, 14), board(15, 15), board(15, 14, 3, 1)};
        for (int i = 0; i < 3; i++) {
            Board b = new Board();
            b.points = winsFor0[i];
            assertEquals(i + 1, b.gameOutcome());
            b.points = winsFor1[i];
            assertEquals(-(i + 1), b.gameOutcome());
        }
        Board b = new Board();
        b.points = board(24, 1, 1, -1);
        assertEquals(0, b.gameOutcome());
    }

    /** Level, rounds and points of each entry, then whether the player lost it (1) or won (0). */
    private static String table(HighScores scores) {
        // Each entry fills five '&'-separated fields; the helper shows four entries and reads
        // fields 3, 1, 0 and 4, never field 2.
        String[] t = scores.serialize().split("&");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 4; i++)
            b.append(t[i * 5 + 3]).append('/').append(t[i * 5 + 1]).append('/').append(t[i * 5])
                    .append('/').append(t[i * 5 + 4]).append(' ');
        return b.toString().trim();
    }

    @Test
    public void highScoresOrderByLevelThenRoundsThenPointsAndTheLastDropsOff() {
        HighScores scores = new HighScores();
        scores.addScore(1, 2, 5, new int[]{0, 5});
        scores.addScore(1, 3, 4, new int[]{1, 5});
        scores.addScore(2, 1, 1, new int[]{2, 5});
        scores.addScore(1, 3, 6, new int[]{3, 5});
        assertEquals("2/1/1/1 1/3/6/1 1/3/4/1 1/2/5/1", table(scores));
        // The new entry ranks first on level 2 and rounds 4, and 1/2/5, the last, is dropped to
        // keep four entries.
        scores.addScore(2, 4, 9, new int[]{5, 3});
        assertEquals("2/4/9/0 2/1/1/1 1/3/6/1 1/3/4/1", table(scores));
        scores.addScore(2, 4, 12, new int[]{3, 5});
        assertEquals("each entry keeps its place", "2/4/12/1 2/4/9/0 2/1/1/1 1/3/6/1", table(scores));
    }

    @Test
    public void highScoresReadBackFromTheirString() {
        HighScores scores = new HighScores();
        scores.clearRounds();
        scores.addScore(2, 4, 12, new int[]{5, 3});
        scores.addRound(3, new int[]{5, 2});
        HighScores loaded = new HighScores();
        loaded.load(scores.serialize());
        assertEquals(scores.serialize(), loaded.serialize());
        // Opponent index 3 from addRound is shown as Player 4.
        assertEquals("You vs Player 4  5:2", loaded.getRoundNames()[0]);
    }

    @Test
    public void logisticIsHalfAtZeroAndSymmetric() {
        assertEquals(FixedMath.ONE / 2, FixedMath.logistic(0));
        int two = FixedMath.logistic(FixedMath.toFixed(2));
        assertEquals(0.8808, two / (double) FixedMath.ONE, 0.001);
        // logistic(2) + logistic(-2) must add up to ONE within two units of fixed-point rounding.
        assertEquals(FixedMath.ONE, two + FixedMath.logistic(FixedMath.toFixed(-2)), 2);
        assertEquals(0.000123, FixedMath.logistic(FixedMath.toFixed(-9)) / (double) FixedMath.ONE, 0.00001);
        assertEquals(0, FixedMath.logistic(FixedMath.toFixed(-20)));
        assertEquals(FixedMath.ONE, FixedMath.logistic(FixedMath.toFixed(20)));
    }

    @Test
    public void netEvaluatesLayersAndSkipsInputsBelowAThousandth() throws Exception {
        // The file goes into the classpath root so that NeuralNet can find it as the resource
        // "/tiny.w".
        File file = new File(RulesTest.class.getResource("/").getFile(), "tiny.w");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        int one = FixedMath.ONE;
        // two layers, scales 1 and 2; two hidden units over two inputs, one output over the two
        int[] net = {2, one, 2 * one,
                2, 2, one, 3 * one, 2, -one, 5 * one,
                1, 2, one, -one,
                0, one / 2, 0};
        for (int v : net)
            out.writeInt(v);
        out.close();
        // The second input, one/2000, is 0.0005 and falls below a thousandth, so it is skipped;
        // the expected value below is logistic(1) and logistic(-1 + 0.5) for the hidden units,
        // combined as logistic(2 · (h1 - h2)).
        int[] result = new NeuralNet("/tiny.w").evaluate(new int[]{one, one / 2000});
        double h1 = 1 / (1 + Math.exp(-1.0));
        double h2 = 1 / (1 + Math.exp(-(-1.0 + 0.5)));
        double expected = 1 / (1 + Math.exp(-2 * (h1 - h2)));
        assertEquals(expected, result[0] / (double) one, 0.002);
    }

    @Test
    public void pointEncoderReadsBothSidesFromTheBoard() {
        int[] points = board(1, 2, 12, 5, 17, 3, 19, 5, 24, -2, 13, -5, 8, -3, 6, -5);
        int[] output = new int[25];
        assertEquals(2, PositionClassifier.classify(points));
        PointEncoder.encode(points, output, 0);
        double[] expected = {24 / 25.0, 23 / 25.0, 0, 1.67, 1.67, 0, 0, 0, 5 / 15.0, 1 / 6.0};
        for (int i = 0; i < expected.length; i++)
            assertEquals("input " + i, expected[i], output[i] / (double) FixedMath.ONE, 0.001);
        assertEquals("no two made points in a row", FixedMath.ONE / 6, output[15], 1);
        points[0] = 1;
        points[1] = 1;
        points[18] = 2;
        // Classify runs again before encode, in the same order as the first time, though its
        // result is not checked here.
        PositionClassifier.classify(points);
        PointEncoder.encode(points, output, 0);
        assertEquals(1.0, output[0] / (double) FixedMath.ONE, 0.001);
        assertEquals(0.25, output[2] / (double) FixedMath.ONE, 0.001);
        assertEquals("17, 18 and 19 made", 0.5, output[15] / (double) FixedMath.ONE, 0.001);
        assertEquals("a blot", 0.2, output[10] / (double) FixedMath.ONE, 0.001);
    }
}
