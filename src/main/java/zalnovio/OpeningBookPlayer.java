/*
 * Plays fixed replies to the first roll of a game from a table keyed by the two dice, and makes no
 * move of its own in chooseMove. openingMove returns null, letting a caller fall back to another
 * strategy, when the dice are unrolled, the board differs from the starting layout, or the roll
 * has no entry.
 */
package zalnovio;

import zalnovio.utils.Log;

public final class OpeningBookPlayer extends Player {
    /**
     * Each entry is {{higher die, lower die}, {from, to, from, to}}; doubles have no entry.
     */
    static final int[][][] openingTable = {
            {{6, 1}, {8, 7, 13, 7}},
            {{6, 2}, {13, 11, 24, 18}},
            {{6, 3}, {13, 10, 24, 18}},
            {{6, 4}, {13, 9, 24, 18}},
            {{6, 5}, {24, 18, 18, 13}},
            {{5, 1}, {13, 8, 6, 5}},
            {{5, 2}, {13, 8, 13, 11}},
            {{5, 3}, {8, 3, 6, 3}},
            {{5, 4}, {24, 20, 13, 8}},
            {{4, 1}, {13, 9, 6, 5}},
            {{4, 2}, {8, 4, 6, 4}},
            {{4, 3}, {24, 20, 13, 10}},
            {{3, 1}, {8, 5, 6, 5}},
            {{3, 2}, {13, 11, 13, 10}},
            {{2, 1}, {13, 11, 6, 5}}
    };

    public final Move openingMove() {
        int idx;

        try {
            if (game.dice[0] == -1) {
                throw new Exception();
            }

            for (idx = 0; idx < 26; idx++) {
                if (game.initialPoints[idx] != game.board.points[idx]) {
                    throw new Exception();
                }
            }

            int high = Math.max(game.dice[0], game.dice[1]);
            int low = Math.min(game.dice[0], game.dice[1]);

            // Example: a roll of 3 and 5 gives high 5 and low 3, and selects {8, 3, 6, 3}.
            for (idx = 0; idx < openingTable.length; idx++) {
                if (openingTable[idx][0][0] != high)
                    continue;
                if (openingTable[idx][0][1] == low)
                    break;
            }

            // Reaching the end of the table means no entry matched, which the catch turns into
            // null.
            if (idx == openingTable.length)
                throw new Exception();

            Log.debug("openingMove selected: " + idx);

            // Table moves are stored for side 1; side 0 receives them through flipMove.
            if (side == 0) {
                int[] moves = MoveList.trimSentinel(openingTable[idx][1]);
                MoveList.flipMove(moves);
                return new Move(moves);
            }
            return new Move(MoveList.trimSentinel(openingTable[idx][1]));
        } catch (Exception e) {
            return null;
        }
    }

    public OpeningBookPlayer(BoardCanvas boardCanvas, int side) {
        super(boardCanvas, side);
    }

    public final Move chooseMove() {
        return new Move();
    }
}
