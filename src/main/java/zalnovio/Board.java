/*
 * Holds a 26-slot position with side 0's checkers as positive counts and side 1's as negative
 * counts; slot 0 is side 0's bar and slot 25 side 1's, and a move past either end takes a checker
 * off. generateMoves mirrors the position so the mover always travels upward from 0. It then tries
 * the dice recursively through enumerateMoves, canLand and updatePoint on private copies, and
 * hands the finished sequences to the MoveList. For side 1 it mirrors the list back afterwards.
 * applyMoves and movePiece change a position for real, and gameOutcome scores a finished game.
 */
package zalnovio;

public final class Board
{
  /**
   * Borne-off checkers are not stored, so the number a side has taken off is 15 minus its count
   * left here.
   */
  public int[] points;
  public MoveList moves = new MoveList();

  public Board()
  {
    this.points = new int[26];
    for (int i = 0; i < 26; i++) this.points[i] = 0;
  }

  public final void generateMoves(int[] values, int side)
  {
    // clear also resets bestPipCount, so sequences from an earlier roll cannot outrank this one.
    this.moves.clear();
    // unused move slots are marked with -100
    int[] rollMove = new int[8];
    for (int i = 0; i < rollMove.length; i++)
      rollMove[i] = -100;
    // Enumeration works on a copy. For side 1 the copy is mirrored so the mover's checkers are
    // positive and head toward 25, and flipAll turns the results back.
    int[] rollPoints = copyPoints(this.points);
    if (side == 1) {
      flipBoard(rollPoints);
    }
    // Doubles give four steps of one value. Other rolls are tried in both orders, e.g. 3 then 5
    // and 5 then 3, because either die may need to go first.
    if (values[0] == values[1]) {
      int[] rollArr = new int[4];
      for (int i = 0; i < 4; i++) rollArr[i] = values[0];
      enumerateMoves(rollArr, rollPoints, rollMove, 0, 1);
    }
    else
    {
      int[] rollArr = new int[2];
      rollArr[0] = values[0];
      rollArr[1] = values[1];
      enumerateMoves(rollArr, rollPoints, rollMove, 0, 1);
      rollArr[0] = values[1];
      rollArr[1] = values[0];
      enumerateMoves(rollArr, rollPoints, rollMove, 0, 1);
    }
    if (side == 1) {
      this.moves.flipAll();
    }
    System.out.println(this.moves);
  }

  /**
   * Fills slots elem*2 and elem*2+1 for die elem and recurses on a fresh copy of points, so
   * sibling branches never see each other's changes. The shared move array is reset to -100 after
   * each branch. A sequence reaches addMove when every die is used, when a bar checker cannot
   * enter, or when no checker can use this die, so partial sequences are offered and MoveList
   * keeps the longest.
   */
  private void enumerateMoves(int[] roll, int[] points, int[] move, int elem, int minPt)
  {
    if (elem >= roll.length)
    {
      this.moves.addMove(move);
      return;
    }
    
    // A checker on the bar must enter first: with die d it lands on point d, blocked by two or
    // more opposing checkers.
    if (points[0] > 0) {
      if (points[roll[elem]] <= -2)
      {
        this.moves.addMove(move);
        return;
      }

      move[(elem * 2)] = 0;
      move[(elem * 2 + 1)] = roll[elem];
      int[] pointsCopy = copyPoints(points);
      updatePoint(0, roll[elem], pointsCopy, 1);
      enumerateMoves(roll, pointsCopy, move, elem + 1, 1);
      
      move[(elem * 2)] = -100;
      move[(elem * 2 + 1)] = -100;
    }
    else {
      boolean movePerformed = false;
      for (int i = minPt; i < 25; i++) {
        if ((points[i] > 0) && (canLand(points, i, i + roll[elem])))
        {
          move[(elem * 2)] = i;
          move[(elem * 2 + 1)] = (i + roll[elem]);
          int[] pointsCopy = copyPoints(points);
          updatePoint(i, i + roll[elem], pointsCopy, 1);
          // With doubles the next step may only start at this point or higher, so two checkers on
          // 3 and 8 are tried as 3 then 8 but not 8 then 3.
          if ((roll[0] == roll[1]) && (!this.moves.allowDuplicates))
          {
            enumerateMoves(roll, pointsCopy, move, elem + 1, i);
          } else
            enumerateMoves(roll, pointsCopy, move, elem + 1, 1);
          move[(elem * 2)] = -100;
          move[(elem * 2 + 1)] = -100;
          movePerformed = true;
        } }
      if (!movePerformed)
      {
        this.moves.addMove(move);
      }
    }
  }
  
  public static int[] copyPoints(int[] points) {
    int[] temp = new int[26];
    for (int i = 0; i < 26; i++) temp[i] = points[i];
    return temp;
  }
  
  private static boolean canLand(int[] points, int from, int to) {
    int i;
    // Below 25 a point is open unless it holds two or more opposing checkers, so a lone blot can
    // be hit; 25 and beyond is a bear-off.
    if (to < 25) {
      if (points[to] > -2) {
        return true;
      }
      return false;
    }
    int highestPoint = 0;
    // The loop runs downward and keeps overwriting, so highestPoint ends as the lowest-numbered
    // point holding the mover's checker, the one farthest from home.
    for (i = 24; i >= 1; i--) if (points[i] > 0) highestPoint = i;
    // Bearing off needs that farthest checker on 19 or above. An exact 25 always works, an
    // overshoot only from the farthest checker: with checkers on 20 and 23 and a 6, 23 to 29 is
    // refused but 20 to 26 is allowed.
    if ((highestPoint >= 19) && ((from == highestPoint) || (to == 25)))
      return true;
    return false;
  }

  public final void applyMoveSequence(int[] move, int side)
  {
    applyMoves(move, this.points, side);
  }

  public static void applyMoves(int[] move, int[] points, int side)
  {
    // Side 0 steps with +1 and side 1 with -1. Sequences taken from MoveList carry no -100, so the
    // loop then runs to the end.
    int s = side == 0 ? 1 : -1;
    for (int i = 0; i < move.length; i += 2) {
      if (move[i] == -100) break;
      updatePoint(move[i], move[(i + 1)], points, s);
    }
  }

  public final void movePiece(int source, int dest, int side)
  {
    // side goes straight to updatePoint as the signed step, so here it is +1 or -1, not the 0 or 1
    // that applyMoves takes.
    updatePoint(source, dest, this.points, side);
  }

  private static void updatePoint(int source, int dest, int[] points, int s)
  {
    points[source] -= s;
    // A destination of 0 or less, or 25 or more, is a bear-off: the checker leaves source and is
    // placed nowhere.
    if ((dest <= 0) || (dest >= 25)) return;
    // A lone opposing checker is hit and sent to its own bar, 25 for side 1 and 0 for side 0, and
    // the point then holds one checker of the mover.
    if (points[dest] == -s)
    {
      if (s == 1) {
        points[25] += -s;
      } else
        points[0] += -s;
      points[dest] = s;
    } else {
      points[dest] += s;
    }
  }
  
  public static void flipBoard(int[] points) {
    // Swapping i with 25-i for i up to 12 touches all 26 slots once, and negation swaps the sides,
    // so two calls restore the position.
    for (int i = 0; i < 13; i++) {
      int t = points[i];
      points[i] = (-points[(25 - i)]);
      points[(25 - i)] = (-t);
    }
  }

  public final int gameOutcome()
  {
    int myCheckers = 0;
    int oppCheckers = 0;
    int i;
    for (i = 0; i < 26; i++) {
      if (this.points[i] > 0) {
        myCheckers += this.points[i];
      }
      else {
        oppCheckers -= this.points[i];
      } }
    if ((myCheckers > 0) && (oppCheckers > 0)) { return 0;
    }
    // checkers left on the bar or in the winner's home board
    int myHome = 0;
    int oppHome = 0;
    // Indices 0-6 are side 0's bar and side 1's home board; 25-19 are side 1's bar and side 0's
    // home board.
    for (i = 0; i <= 6; i++) {
      if (this.points[i] > 0) { myHome += this.points[i];
      }
      if (this.points[(25 - i)] < 0) {
        oppHome -= this.points[(25 - i)];
      }
    }
    
    // 1 is a single game when the loser has borne off a checker, 2 a gammon when none of its
    // checkers is on the winner's home board or bar, else 3; negative values mirror this for side
    // 1.
    if (myCheckers == 0) { if (oppCheckers < 15)
        return 1;
      if (oppHome == 0)
        return 2;
      return 3;
    }
    
    if (oppCheckers == 0) { if (myCheckers < 15)
        return -1;
      if (myHome == 0)
        return -2;
      return -3;
    }
    
    return 0;
  }
}
