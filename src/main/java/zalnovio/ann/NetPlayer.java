/*
 * Chooses checker plays and doubling-cube answers by scoring positions with one of two neural
 * nets, after first trying OpeningBookPlayer. The nets are static and shared by all instances. The
 * first constructor starts a low-priority thread that loads them, and chooseMove waits on the
 * class lock the loader holds. Each candidate play is applied to a board copy and encoded as
 * contact or race inputs depending on PositionClassifier. The net's outputs are folded into one
 * scaled equity, which gets random noise whose range depends on the difficulty setting.
 */
package zalnovio.ann;

import zalnovio.Board;
import zalnovio.BoardCanvas;
import zalnovio.Move;
import zalnovio.MoveList;
import zalnovio.OpeningBookPlayer;
import zalnovio.Player;
import zalnovio.arithm.FixedMath;
import zalnovio.utils.Log;

import java.util.Random;

import javax.microedition.rms.InvalidRecordIDException;

public final class NetPlayer extends Player implements Runnable {
    /**
     * Either net may be null when its resource is not found; evaluateNet then uses the other one.
     */
    static NeuralNet contactNet;
    static NeuralNet raceNet;
    /**
     * Noise range by BoardCanvas.difficulty; 0 turns off random play.
     */
    public static final int[] noiseLevels = {10000, 4000, 0};
    Random random;
    OpeningBookPlayer openingPlayer;

    /**
     * netsLoaded becomes true once loading ends, even if a net was missing; the loader is started
     * by the first constructor that sees firstLoad true.
     */
    static boolean netsLoaded = false;
    static boolean firstLoad = true;

    public final boolean isAvailable() {
        return netsLoaded;
    }

    public final void run() {
        // Holding the class lock for the whole load makes chooseMove's empty synchronized block
        // wait while the nets are being assigned.
        synchronized (this.getClass()) {
            try {
                contactNet = new NeuralNet("/contactfix.w");
            } catch (InvalidRecordIDException e) {
                contactNet = null;
            }
            try {
                raceNet = new NeuralNet("/racefix.w");
            } catch (InvalidRecordIDException e) {
                raceNet = null;
            }

            netsLoaded = true;
            Log.info("ANN loading finished");
        }
    }

    public NetPlayer(BoardCanvas bc, int side) {
        super(bc, side);
        this.random = new Random();
        this.openingPlayer = new OpeningBookPlayer(bc, side);
        if (firstLoad) {
            firstLoad = false;
            Thread th = new Thread(this);
            th.setPriority(Thread.MIN_PRIORITY);
            th.start();
        }
    }

    /**
     * Returns an opening-book move when one applies. With no dice rolled, it returns a cube
     * answer: 2 or 1 in the pre-roll state, 3 or 4 for the take decision. Otherwise it returns a
     * Move holding the best checker play.
     */
    public final Move chooseMove() throws InterruptedException {
        Move move;

        if ((move = this.openingPlayer.openingMove()) != null)
            return move;

        // Empty block: it only waits for the loader thread to release the class lock.
        synchronized (this.getClass()) {
        }

        if (game.dice[0] == -1) {
            // evaluate cube
            if (game.state == BoardCanvas.PRE_ROLL) {
                // Doubling is considered only when the cube is centered (-1) or owned by this
                // side, and its value is below 64.
                if ((game.cubeOwner == side || game.cubeOwner == -1)
                        && game.cubeValue < 64) {
                    int nVal = this.evaluateNet(Board.copyPoints(game.board.points));

                    if (game.activePlayer == 1) {
                        nVal = -nVal;
                    }

                    // 50000 is half the 100000 factor evaluateNet applies, so the threshold is
                    // half an equity unit.
                    if (nVal >= 50000) {
                        System.out.println("double value " + nVal + " " + 50000);
                        return new Move(2);
                    }
                }
                return new Move(1);
            }
            // evaluate take
            if (this.scoreMove(Board.copyPoints(game.board.points)) >= -50000) {
                // Accepts unless the position scores below -50000, the same half-unit margin on
                // the other side.
                return new Move(3);
            }
            return new Move(4);
        }

        return new Move(this.selectBestMove());
    }

    /**
     * Generates the legal plays for the current dice, scores each on its own copy of the points,
     * and keeps the first play with the highest score; game.board.points are only copied here.
     */
    public final int[] selectBestMove() {
        int maxVal = Integer.MIN_VALUE;
        int[] best = null;

        // Set before generateMoves fills game.board.moves, which the loop below reads.
        game.board.moves.allowDuplicates = false;
        game.board.generateMoves(game.dice, game.activePlayer);

        for (int i = 0; i < game.board.moves.moves.size(); i++) {
            int[] currMove = (int[]) game.board.moves.moves.elementAt(i);
            int[] newBoard = Board.copyPoints(game.board.points);
            Board.applyMoves(currMove, newBoard, game.activePlayer);

            int currVal;
            // Strict > keeps the earliest of equally scored plays.
            if ((currVal = this.scoreMove(newBoard)) > maxVal) {
                maxVal = currVal;
                best = currMove;
            }
        }

        System.out.println("MAXVAL :" + maxVal);

        return MoveList.trimSentinel(best);
    }

    /**
     * Flips the board in place for player 0 and negates the net's score, so callers must pass a
     * copy, as both callers here do.
     */
    private int scoreMove(int[] points) {
        if (game.activePlayer == 0) {
            Board.flipBoard(points);
        }
        return -this.evaluateNet(points);
    }

    private int evaluateNet(int[] points) {
        int posType = PositionClassifier.classify(points);
        int[] output;

        // Uses the race net when the contact net is missing, or when the position is not
        // classified 2 and a race net exists. Class 2 means the first positive point lies below
        // the last negative one.
        if (contactNet == null || (posType != 2 && raceNet != null)) {
            int[] inputs = encodeRace(points);
            output = raceNet.evaluate(inputs);
        } else {
            int[] inputs = encodeContact(points);
            output = contactNet.evaluate(inputs);
        }

        // Builds equity as 2*win - 1 + gammon + zalnovio - opponent gammon - opponent
        // zalnovio, which lies in [-3, 3].
        int result = FixedMath.mul(output[0], FixedMath.toFixed(2));
        result = FixedMath.sub(result, FixedMath.toFixed(1));
        result = FixedMath.add(result, output[1]);
        result = FixedMath.add(result, output[2]);
        result = FixedMath.sub(result, output[3]);
        result = FixedMath.sub(result, output[4]);

        int scaledResult = FixedMath.mulFixed(result, 100000);

        // Java's % keeps the sign of nextInt, so the noise lies strictly between minus and plus
        // the level. Example: difficulty 1 adds at most 3999 either way, and difficulty 2 has
        // level 0 and adds nothing.
        if (NetPlayer.noiseLevels[BoardCanvas.difficulty] > 0)
            scaledResult += this.random.nextInt() % NetPlayer.noiseLevels[BoardCanvas.difficulty];

        return scaledResult;
    }

    /**
     * Builds 250 inputs. Negative counts on points 1 to 25 fill indices 0-99, and positive counts
     * on points 24 down to 0 fill 100-199. The two 25-entry blocks from PointEncoder fill 200
     * onward.
     */
    private static int[] encodeContact(int[] points) {
        int[] output = new int[250];

        for (int i = 0; i < 250; i++) {
            output[i] = FixedMath.toFixed(0);
        }

        // Per point, the four units are exactly one, exactly two, three or more, and (n - 3) / 2
        // for n above three.
        for (int i = 1; i <= 25; i++) {
            if (points[i] == -1)
                output[0 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] == -2)
                output[1 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] <= -3)
                output[2 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] < -3)
                output[3 + (i - 1) * 4] =
                        FixedMath.div(FixedMath.sub(FixedMath.toFixed(-points[i]), FixedMath.toFixed(3)),
                                FixedMath.toFixed(2));
        }
        // Point 25 also gets cumulative flags in 96 and 97 on top of the loop's one-hot flags, so
        // three checkers there set 96, 97 and 98.
        if (points[25] <= -1)
            output[96] = FixedMath.toFixed(1);
        if (points[25] <= -2)
            output[97] = FixedMath.toFixed(1);
        for (int i = 24; i >= 0; i--) {
            if (points[i] == 1)
                output[100 + (24 - i) * 4 + 0] = FixedMath.toFixed(1);
            if (points[i] == 2)
                output[100 + (24 - i) * 4 + 1] = FixedMath.toFixed(1);
            if (points[i] >= 3)
                output[100 + (24 - i) * 4 + 2] = FixedMath.toFixed(1);
            // Example: five positive checkers on point 6 use base 100 + 18 * 4 = 172, setting 174
            // and putting (5 - 3) / 2 = 1 in 175.
            if (points[i] > 3)
                output[100 + (24 - i) * 4 + 3] =
                        FixedMath.div(FixedMath.sub(FixedMath.toFixed(points[i]), FixedMath.toFixed(3)),
                                FixedMath.toFixed(2));
        }
        if (points[0] >= 1)
            output[196] = FixedMath.toFixed(1);
        if (points[0] >= 2)
            output[197] = FixedMath.toFixed(1);

        // classify runs right before each encode, so its static firstPoint and lastPoint match the
        // orientation passed in. flipBoard is applied twice, which returns the caller's array to
        // its original orientation.
        PositionClassifier.classify(points);
        PointEncoder.encode(points, output, 200);
        Board.flipBoard(points);
        PositionClassifier.classify(points);
        PointEncoder.encode(points, output, 225);
        Board.flipBoard(points);

        // The first three entries of the two encoded blocks trade places.
        int tp = output[200];
        output[200] = output[225];
        output[225] = tp;
        tp = output[201];
        output[201] = output[226];
        output[226] = tp;
        tp = output[202];
        output[202] = output[227];
        output[227] = tp;

        return output;
    }

    /**
     * Builds 214 inputs: negative counts on points 1-23 at 0-91, and positive counts on points 24
     * down to 2 at 107-198. It adds a one-hot count of each side's checkers off those points, plus
     * a weighted pip sum per side at 106 and 213.
     */
    private static int[] encodeRace(int[] points) {
        int[] output = new int[214];

        for (int i = 0; i < 214; i++) {
            output[i] = FixedMath.toFixed(0);
        }
        int black_back = 15;
        int white_back = 15;
        for (int i = 1; i <= 23; i++) {
            if (points[i] == -1)
                output[0 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] == -2)
                output[1 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] <= -3)
                output[2 + (i - 1) * 4] = FixedMath.toFixed(1);
            if (points[i] < -3)
                output[3 + (i - 1) * 4] =
                        FixedMath.div(FixedMath.sub(FixedMath.toFixed(-points[i]), FixedMath.toFixed(3)),
                                FixedMath.toFixed(2));
            // white_back starts at 15 and loses one per negative checker on points 1-23;
            // black_back does the same for positive checkers on 24-2. Example: twelve negative
            // checkers on those points leave white_back at 3 and set index 94.
            if (points[i] < 0)
                white_back += points[i];
        }
        for (int i = 24; i >= 2; i--) {
            if (points[i] == 1)
                output[107 + (24 - i) * 4 + 0] = FixedMath.toFixed(1);
            if (points[i] == 2)
                output[107 + (24 - i) * 4 + 1] = FixedMath.toFixed(1);
            if (points[i] >= 3)
                output[107 + (24 - i) * 4 + 2] = FixedMath.toFixed(1);
            if (points[i] > 3)
                output[107 + (24 - i) * 4 + 3] =
                        FixedMath.div(FixedMath.sub(FixedMath.toFixed(points[i]), FixedMath.toFixed(3)),
                                FixedMath.toFixed(2));
            if (points[i] > 0)
                black_back -= points[i];
        }
        if (white_back > 0)
            output[92 + white_back - 1] = FixedMath.toFixed(1);
        if (black_back > 0)
            output[199 + black_back - 1] = FixedMath.toFixed(1);

        // Weights checkers by their six-point block. Negative checkers on 1-6 count 0, 7-12 count
        // 1, 13-18 count 2 and 19-24 count 3, and the positive side mirrors this from point 24
        // down. Example: two negative checkers on point 14 give 4, stored as 4 divided by 10.
        int pips = 0;
        for (int i = 0; i <= 3; i++) {
            for (int j = i * 6 + 1; j <= i * 6 + 6; j++) {
                if (points[j] < 0)
                    pips -= points[j] * i;
            }
        }
        output[106] = FixedMath.div(FixedMath.toFixed(pips), FixedMath.toFixed(10));
        pips = 0;
        for (int i = 0; i <= 3; i++) {
            for (int j = (4 - i) * 6 - 5; j <= (4 - i) * 6; j++) {
                if (points[j] > 0)
                    pips += points[j] * i;
            }
        }
        output[213] = FixedMath.div(FixedMath.toFixed(pips), FixedMath.toFixed(10));

        return output;
    }
}
