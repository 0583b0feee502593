/*
 * Carries a player's decision: either a numeric result code, or a move array with result 0.
 */
package zalnovio;

public final class Move {
    public int result;
    public int[] board;

    public Move() {
        this.result = 0;
    }

    public Move(int result) {
        this.result = result;
    }

    public Move(int[] board) {
        this.result = 0;
        this.board = board;
    }
}
