/*
 * Collects move sequences for one roll, keeping only those with the greatest total pip distance
 * and, unless allowDuplicates is set, one sequence per set of steps. A sequence is a flat array of
 * from/to pairs padded with -100 during generation and stored trimmed. Comparison insertion-sorts
 * the pairs of a trimmed copy, so stored step order is kept. clear must run between rolls to reset
 * bestPipCount.
 */
package zalnovio;

import java.util.Vector;

public final class MoveList
{
  /**
   * Each element is an int[] of from/to pairs without padding.
   */
  public Vector moves = new Vector(300);
  /**
   * Largest total distance since clear; sequences below it are rejected.
   */
  public int bestPipCount = 0;
  public boolean allowDuplicates = false; // set to false to enumerate each legal position only once
  
  /**
   * Copies the prefix before the first -100; an array without padding is copied whole.
   */
  public static int[] trimSentinel(int[] moveWithSentinel)
  {
	  int len;
	  for (len = 0; (len < moveWithSentinel.length) && (moveWithSentinel[len] != -100); len++);
          int[] move = new int[len];
          int i;
	  for (i = 0; i < len; i++) {
		  move[i] = moveWithSentinel[i];
	  }
	  return move;
  }
  
  /**
   * Orders pairs i and j by from point, then to point; equal pairs give false, which stops the
   * insertion sort.
   */
  private static boolean compareMoves(int[] moves, int i, int j)
  {
	  if (moves[(i * 2)] < moves[(j * 2)]) {
		  return true;
	  }
	  if (moves[(i * 2)] > moves[(j * 2)]) {
		  return false;
	  }
	  if (moves[(i * 2 + 1)] < moves[(j * 2 + 1)]) {
		  return true;
	  }
	  return false;
  }
  
  private static void swapMoves(int[] moves, int i, int j)
  {
    int t = moves[(i * 2)];
    moves[(i * 2)] = moves[(j * 2)];
    moves[(j * 2)] = t;
    t = moves[(i * 2 + 1)];
    moves[(i * 2 + 1)] = moves[(j * 2 + 1)];
    moves[(j * 2 + 1)] = t;
  }
  
  private static int[] sortMoves(int[] moves)
  {
    if (moves.length <= 2) {
      return moves;
    }
    // Insertion sort over length / 2 pairs, each moved left while smaller than its neighbour. It
    // works in place, so callers pass a copy.
    for (int i = 1; i < moves.length / 2; i++) {
      for (int j = i - 1; (j >= 0) && (compareMoves(moves, j + 1, j)); j--) {
        swapMoves(moves, j + 1, j);
      }
    }
    
    return moves;
  }

  public final void addMove(int[] moveWithSentinel)
  {
    int pips = 0;
    // Padding pairs are -100 to -100 and add 0, so 5 to 8 then 8 to 12 gives 7 pips.
    for (int i = 0; i < moveWithSentinel.length; i += 2)
      pips += moveWithSentinel[(i + 1)] - moveWithSentinel[i];
    int[] move;
    // A longer sequence discards everything stored so far, a shorter one is dropped, and ties are
    // kept.
    if (pips > this.bestPipCount)
    {
      this.bestPipCount = pips;
      this.moves.removeAllElements(); } else {
      if (pips < this.bestPipCount) return;
    }
    move = sortMoves(trimSentinel(moveWithSentinel));
    if ((!this.allowDuplicates) && (containsMove(move)))
    {
      return;
    }
    // A second trimmed copy is stored, in the original step order rather than sorted.
    this.moves.addElement(trimSentinel(moveWithSentinel));
  }
  
  private boolean containsMove(int[] moveToLookFor) {
    for (int i = 0; i < this.moves.size(); i++) {
      int[] testMove = (int[])this.moves.elementAt(i);
      if (moveToLookFor.length == testMove.length)
      {
        // The stored move is copied before sorting so its step order is not changed.
        int[] move = sortMoves(trimSentinel(testMove));
        
        int j;
        for (j = 0; (j < moveToLookFor.length) && (move[j] == 
          moveToLookFor[j]); j++)
          ;
        if (j == moveToLookFor.length) {
          return true;
        }
      }
    }
    return false;
  }
  
  public final void clear() {
    this.moves.removeAllElements();
    this.bestPipCount = 0;
  }
  
  public static void flipMove(int[] move) {
    for (int i = 0; (i < move.length) && (move[i] != -100); i++) {
      move[i] = (25 - move[i]);
    }
  }
  
  public final void flipAll() {
    for (int i = 0; i < this.moves.size(); i++) {
      int[] move = (int[])this.moves.elementAt(i);
      // Mirrors each stored point in place with 25 - x; a bear-off to 26 becomes -1, which
      // updatePoint also treats as off.
      for (int j = 0; (j < move.length) && (move[j] != -100); j++) {
        move[j] = (25 - move[j]);
      }
    }
  }
  
  public final String toString() {
    StringBuffer b = new StringBuffer();
    b.append("Moves size=");
    b.append(this.moves.size());
    b.append("\n");
    return b.toString();
  }
}
