/*
 * Lets a person pick a backgammon turn from the keyboard. chooseMove runs on the game thread and
 * blocks in game.waitForInput until notifyTurn stores a Move in pendingMove and wakes it with
 * game.notifyAll. While the turn is built, moveBuffer collects alternating from/to points.
 * computeLegalMoves narrows the generated move list to the entries that match that prefix and
 * fills the cursor lists points and altPoints. Each chosen step is applied to game.board.points,
 * and chooseMove restores the pre-turn copy before returning the finished sequence.
 */
package zalnovio;

import zalnovio.utils.Log;
import java.util.Vector;

/**
 * The value of mode decides how notifyTurn reads keys: 4 and 3 apply before the dice are rolled, 0
 * picks a source point, 1 picks a target, and 2 ends the turn.
 */
public final class HumanPlayer extends Player {
  // possible modes are (cursor keys also work while choosing dice press space then) :
  // * select dice a/b inputmode = 3
  // * select points inputmode = 0
  // * point and 1 die is selected inputmode = 1
  // * sequence of 2 or more moves inputmode = 0 again
  // * move is determined and executed mode = 2
  // * agree double as dialog box is shown
  // * after double mode in 4/3
  
  // modes
  public int mode = 4;
  
  // keystrokes per move
  int[] moveBuffer = new int[8];
  int moveIndex; // (even) choose start point (uneven) choose end point
  /**
   * Set by notifyTurn and read by chooseMove's wait loops; a non-null value ends the wait unless
   * its result is 5 or 6.
   */
  public Move pendingMove = null;

  /**
   * Holds the chosen source point so that computeLegalMoves can put the cursor back on it after
   * the player cancels that source.
   */
  private int savedFrom = -1; // temp
  
  // clickable fields
  int[] points = new int[26];
  /**
   * Swapped with points in computeLegalMoves, so the two arrays trade roles between source and
   * target selection.
   */
  int[] altPoints = new int[26];
  
  // player selectable pieces
  int pointCount = -1;
  // source points for moves
  int movableCount  = -1;
  // cursor position in display
  int cursor;
  
  // display board on which moves are computed
  int[] boardCopy;
  
  public HumanPlayer(BoardCanvas game, int side) {
    super(game, side);
  }
  
  // called only before player was human
  public final void reset() {
    // Returns to pre-roll mode 4 and drops the board copy and any pending key result, so that the
    // next chooseMove starts clean.
    boardCopy = null;
    mode = 4;
    pointCount = -1;
    pendingMove = null;
  }
  
  /**
   * Builds the cursor list for the next key. Every generated move whose first moveIndex entries
   * equal moveBuffer contributes its entry at moveIndex. On a target step it also contributes the
   * end points of up to three chained hops. Indices carry an offset of 6, so points down to -6 fit
   * in the arrays.
   */
  private void computeLegalMoves() {
    // target points and flags, offset by 6
    boolean[] targets = new boolean[25 + 13];
    // Holds one state per end point that is reachable in two hops, using the codes explained
    // below.
    int[] chainedTargets = new int[25 + 13];
    boolean[] secondHopTargets = new boolean[25 + 13];
    boolean[] thirdHopTargets = new boolean[25 + 13];

    for (int i = 0; i < 25 + 13; i++) {
      targets[i] = false;
      chainedTargets[i] = 0;
      secondHopTargets[i] = false;
      thirdHopTargets[i] = false;
    }
      int[] move;
      Vector moves = game.board.moves.moves;
      
      // Only element 0 is checked. Once moveIndex reaches the length of that move, no step is
      // left, and pointCount 0 signals the end of the turn to the callers.
      if (((int[]) moves.elementAt(0)).length <= moveIndex) {
        // now its possible to make zero moves
        pointCount = 0;
        return; 
      }
      
      boolean found;
      for (int i = 0; i < moves.size(); i++) {
        move = (int[]) moves.elementAt(i);
        
        found = true;
        // A move stays a candidate only if each of its first moveIndex entries equals the
        // corresponding entry of moveBuffer.
        for (int j = 0; j < moveIndex; j++) {
          if (moveBuffer[j] != move[j]) {
            found = false;
            break;
          }
        }
        
        if (found) {
          // A target of -3, for example, is marked at index 3.
          targets[move[moveIndex]+6] = true;
          
          // handle duplicates
          // move pair case of uneven moveIndex
          if ((moveIndex % 2) != 0) {
           // This is a chain: the target of this step is the source of the next step, so the
           // second target can be offered as one jump. For example, the move 8,5,5,3 adds 3 next
           // to 5.
           if (moveIndex + 1 < move.length && move[moveIndex + 1] != -100 
           && move[moveIndex] == move[moveIndex + 1]) {

             // chainedTargets: 1 selectable, 2 reached via a point holding -1 (hitting a piece), -1
             // ambiguous and then not offered, since only values above 0 are listed below.
             if (chainedTargets[move[moveIndex + 2]+6] > 0
                 && game.dice[0] != game.dice[1]) {
               // If the end point already has state 1 and the dice differ, a second route keeps
               // state 1 only when that route does not pass a -1 point. Any route through a hit
               // turns the state to -1, which hides the point.
               if (chainedTargets[move[moveIndex + 2]+6] != 2 && game.board.points[move[moveIndex]]!=-1) {
                 chainedTargets[move[moveIndex + 2]+6] = 1;
               }
               else
                 chainedTargets[move[moveIndex + 2]+6] = -1;
             }
             else if (chainedTargets[move[moveIndex + 2]+6] == 0){
               if (game.board.points[move[moveIndex]] == -1)
                 chainedTargets[move[moveIndex + 2]+6] = 2; // take piece
               else
                 chainedTargets[move[moveIndex + 2]+6] = 1;
             }

              // The same check is applied to a third and a fourth hop, which only occur when a
              // move has enough pairs, as with doubles.
              if (moveIndex + 3 < move.length
                  && move[moveIndex + 3] != -100
                  && move[moveIndex + 2] == move[moveIndex + 3]) {

                secondHopTargets[move[moveIndex + 4]+6] = true;

                if (moveIndex + 5 < move.length
                    && move[moveIndex + 5] != -100
                    && move[moveIndex + 4] == move[moveIndex + 5]) {

                  thirdHopTargets[move[moveIndex + 6]+6] = true;
                }
              }
            }
          }
        }
      }

      // determine movable fields
      int count = 0;
      // On a target step, points[0] is the chosen source itself. Picking it again cancels the
      // source (see mode 1 in notifyTurn), and movableCount is not used.
      if ((moveIndex % 2) != 0) {
        points[count++] = game.animX;
        movableCount = 0;
      } else if (game.board.points[0] > 0) {
        // activePlayer is hardcoded to white
        altPoints[0] = 0;
        // A positive count on point 0 makes it the only movable point.
        movableCount = 1;        
      } else {
        // Otherwise every point from 0 to 24 with a positive count is listed.
        int movable = 0;
        for (int i = 0; i < 25; i++) {
          if (game.board.points[i] > 0) {
            altPoints[movable++] = i;
          }
        }
        movableCount = movable;
      }
      
      // take for duplicates into account
      for (int i = 0; i < targets.length; i++) {
        // The list is ascending, because it is built in index order. The jump keys in notifyTurn
        // scan it on that basis.
        if (targets[i] || chainedTargets[i] > 0 || secondHopTargets[i] || thirdHopTargets[i]) {
          points[count++] = i - 6;
        }
      }
      
      pointCount = count;
      cursor = 0;
      Log.debug("okField debug " + count);

      // On a source step the swap leaves all own-piece points in points for the cursor. The legal
      // sources (the targets found above) go into altPoints, and mode 0 in notifyTurn checks the
      // selection against them.
      if ((moveIndex % 2) == 0) {
        // switch to altPoints
        int[] temp = points;
        points = altPoints;
        altPoints = temp;
        
        int temp2 = movableCount;
        movableCount = pointCount;
        pointCount = temp2;
        
        
        // After a cancel, the cursor returns to the source the player had picked, if that point is
        // still listed.
        for (int i = 0; i < pointCount; i++) {
          if (points[i] == savedFrom) {
            cursor = i;
            break;
          }
        }
        savedFrom = -1;
      }
  }
  
  // assumes at least one element is in move table after scanning moveBuffer[0:moveIndex] in moves
  private int[] findMatchingMove() {
    // Finds the first move whose entry at moveIndex-1 equals the chosen source. Reached through a
    // chain, the move also pulls in the intermediate hops and advances moveIndex. The result is
    // then terminated with -100 after the last pair used, so that applyMoveSequence applies only
    // this step.
    int[] move = null;
    int[] correct = null;
    
    // Duplicate moves must be present, because chained hops are looked up in them. If they are
    // missing, the list is generated again.
    if (!game.board.moves.allowDuplicates) {
      // go into no duplicates mode
      Log.debug("duplicates off");
      game.board.moves.allowDuplicates = true;
      game.board.generateMoves(game.dice, game.activePlayer);
    }

    Vector moves = game.board.moves.moves;
    // search move
    for (int i = 0; i < moves.size(); i++) {
      move = (int[]) moves.elementAt(i);
      
      // A move with fewer than two entries is returned unchanged.
      if (move.length < 2) {
        correct = move;
        break;
      }

      // correct[0] is the source, and the following slots are overwritten with the step that was
      // found.
      if (moveBuffer[moveIndex - 1] == move[moveIndex - 1]) {
        correct = MoveList.trimSentinel(move);
        correct[0] = move[moveIndex-1];
        
        // first occurence
        if (moveBuffer[moveIndex] == move[moveIndex]) {
          // Direct hit: the target equals the next entry, so a single pair is used.
          moveBuffer[moveIndex] = move[moveIndex];
          correct[1] = move[moveIndex];
          if (move.length > 2) // later overwritten by sentinel
            correct[2] = -100;
          break;
        }
        // second occurence
        else if (moveIndex + 2 < move.length && move[moveIndex] == move[moveIndex+1]) {
          // Two-hop match, for example move 8,5,5,3 with target 3. moveBuffer gets 8,5,5,3,
          // correct gets the two pairs, and moveIndex moves forward by 2 to the last target.
          if (moveBuffer[moveIndex] == move[moveIndex+2]) {
            moveBuffer[moveIndex] = move[moveIndex];
            correct[1] = move[moveIndex];
            moveBuffer[moveIndex+1] = move[moveIndex+1];
            correct[2] = move[moveIndex+1];
            moveBuffer[moveIndex+2] = move[moveIndex+2];
            correct[3] = move[moveIndex+2];
            if (move.length > 4) // later overwritten by sentinel
              correct[4] = -100;
            moveIndex += 2;
            break;
          } else {
            // Three-hop match: this is only checked when the second hop also chains. It copies
            // three pairs and moves forward by 4.
            if (moveIndex + 4 < move.length
                && move[moveIndex+2] == move[moveIndex+3]) {
              if (moveBuffer[moveIndex] == move[moveIndex + 4]) {
                moveBuffer[moveIndex] = move[moveIndex];
                correct[1] = move[moveIndex];
                moveBuffer[moveIndex+1] = move[moveIndex+1];
                correct[2] = move[moveIndex+1];
                moveBuffer[moveIndex+2] = move[moveIndex+2];
                correct[3] = move[moveIndex+2];
                moveBuffer[moveIndex+3] = move[moveIndex+3];
                correct[4] = move[moveIndex+3];
                moveBuffer[moveIndex+4] = move[moveIndex+4];
                correct[5] = move[moveIndex+4];
                if (move.length > 6)
                  correct[6] = -100;
                moveIndex += 4;
                break;
              } else if (moveIndex + 6 < move.length
                  && move[moveIndex+4] == move[moveIndex+5]) {
                // Four-hop match, which fills all eight slots of moveBuffer.
                if (moveBuffer[moveIndex] == move[moveIndex + 6]) {
                  moveBuffer[moveIndex] = move[moveIndex];
                  correct[1] = move[moveIndex];
                  moveBuffer[moveIndex+1] = move[moveIndex+1];
                  correct[2] = move[moveIndex+1];
                  moveBuffer[moveIndex+2] = move[moveIndex+2];
                  correct[3] = move[moveIndex+2];
                  moveBuffer[moveIndex+3] = move[moveIndex+3];
                  correct[4] = move[moveIndex+3];
                  moveBuffer[moveIndex+4] = move[moveIndex+4];
                  correct[5] = move[moveIndex+4];
                  moveBuffer[moveIndex+5] = move[moveIndex+5];
                  correct[6] = move[moveIndex+5];
                  moveBuffer[moveIndex+6] = move[moveIndex+6];
                  correct[7] = move[moveIndex+6];
                  if (move.length > 8)
                    correct[8] = -100;
                  moveIndex += 6;
                  break;
                }
              }
            }
            
          }
        }
      }
    }
    // correct can be a move whose source matched while the target did not.
    return correct;
  }

  /**
   * Before the roll it waits only for a result from the mode 4 or mode 3 keys. After the roll it
   * waits until notifyTurn finishes a move, and it handles hint and message requests in between.
   * It returns moveBuffer up to the -100 marker.
   */
  public final Move chooseMove() throws InterruptedException {
    Log.debug("getAction " + side);
   
    // A value of -1 in dice[0] means the dice have not been rolled. The returned Move carries one
    // of the results set by notifyTurn in mode 4 or 3.
    if (game.dice[0] == -1) {
       if (game.state == BoardCanvas.PRE_ROLL)
         mode = 4;
       else
         mode = 3;
       
       // quit mode
       pendingMove = null;
       do {
         game.waitForInput();
       } while (pendingMove == null);
       return pendingMove;
     }
    
    // allow duplicates
    game.board.moves.allowDuplicates = true;
    // Duplicates are switched on before the first scan, because computeLegalMoves needs them for
    // chained targets.
    game.board.generateMoves(game.dice, game.activePlayer);
    
    moveIndex = 0;
    computeLegalMoves();
    
    // With pointCount 0 the turn is given up. The buffer holds only the -100 marker.
    if (pointCount == 0) {
      game.pause(750);
      BoardPainter.message = "You can't make any moves.";
      game.repaint();
      
       game.pause(1500);
      
      BoardPainter.message = "";
      game.repaint();
      
      // push sentinel
      moveBuffer[0] = -100;
      
      return new Move(MoveList.trimSentinel(moveBuffer));
    }
    
    // The cursor starts on the first movable point, and both markers point to it.
    game.animY = game.animX = points[cursor];
    
    mode = 0;
    BoardPainter.setTurnState(game.state);
    game.repaint();
    
    // The pre-turn board is kept, because applyMoveSequence changes game.board.points during the
    // turn.
    boardCopy = Board.copyPoints(game.board.points);
    
    // wait for first press
    pendingMove = null;
    // Results 5 and 6 reset pendingMove, so the loop keeps waiting. Any other result ends the
    // turn.
    do {
      game.waitForInput();

      if (pendingMove != null) {
        // reset key pending status
        
        if (pendingMove.result == 5) {
          // The hint is computed at another difficulty and with simple painting; both are
          // restored after the 6 second display.
          BoardPainter.simpleMode = true;
          int savedDifficulty = BoardCanvas.difficulty;
          BoardCanvas.difficulty = 2;

          pendingMove = null;

          game.repaint();

          Log.info("start hint " + game.activePlayer);

          // evaluate the hint on the board as it was before this turn
          int[] turnPoints = game.board.points;
          // players[1] is cast to NetPlayer, and its search works on the current board. It
          // therefore sees boardCopy, and the board of the turn in progress is put back right
          // after.
          game.board.points = boardCopy;
          int[] hint = ((zalnovio.ann.NetPlayer) game.players[1]).selectBestMove();
          game.board.points = turnPoints;

          StringBuffer buf = new StringBuffer();
          buf.append("Hint: ");
          // The hint is shown as from/to pairs, for example "Hint: 8/5 6/5".
          for (int i = 0; i < hint.length; i += 2) {
            buf.append(hint[i]);
            buf.append("/");
            buf.append(hint[i + 1]);
            buf.append(" ");
          }

          BoardPainter.message = buf.toString();
          Log.info(BoardPainter.message);

          game.repaint();
          game.pause(6000);

          BoardPainter.message = "";

          BoardCanvas.difficulty = savedDifficulty;
          BoardPainter.simpleMode = false;
          game.repaint();

          pendingMove = null;
        } else if (pendingMove.result == 6) {
          // Result 6 comes from an invalid source pick. It shows the message set by notifyTurn for
          // 1.5 seconds, and then the message is cleared.
          pendingMove = null;
          game.repaint();
          game.pause(1500);
          BoardPainter.message = "";
          
          game.repaint();
          pendingMove = null;
        }
      }
      
    } while (pendingMove == null);
    
    // Fewer than 2 pairs without doubles, or fewer than 4 with doubles, means some dice were not
    // used. The message is only shown while gameOutcome() reports 0.
    if (((moveIndex < 4 && game.dice[0] != game.dice[1])
        || (moveIndex < 8 && game.dice[0] == game.dice[1]))) {

      if (game.board.gameOutcome() == 0) {
        BoardPainter.message = "You can't make any moves.";
        Log.debug("no moves");
        game.repaint();
        
        try {
          game.pause(1500);
        } catch (InterruptedException e) {
          e.printStackTrace();
          throw e;
        }
        
        BoardPainter.message = "";
        game.repaint();
      }
    }
    
    // drop modified board copy
    game.board.points = boardCopy;
    // The steps applied during the turn are discarded, so the returned Move is the only record of
    // them.
    boardCopy = null;
    
    // push sentinel
    if (moveIndex < 8) {
      // At 8 the buffer is full and trimSentinel gets the whole buffer.
      moveBuffer[moveIndex] = -100;
    }

    // Move receives moveBuffer cut at the -100 marker.
    return new Move(MoveList.trimSentinel(moveBuffer));
  }

  public final boolean isEnabled() {
    // Returns a constant false.
    return false;
  }
  
  /**
   * Runs on the input thread. Calls to game.notifyAll need the game's monitor, because
   * Object.notifyAll throws IllegalMonitorStateException otherwise.
   */
  public final void notifyTurn(int keyCode) {
    if (mode == 3) {
      switch (keyCode) {
      case -7 :
      case -5 :
        // quit
        pendingMove = new Move(4);
        // Wakes chooseMove, which is waiting in game.waitForInput.
        game.notifyAll();
        break;
      case -6 :
        pendingMove = new Move(3);
        game.notifyAll();
        break;
      }
    } else if (mode == 4) {
      switch (keyCode) {
      case -7 :
      case -5 :
        pendingMove = new Move(1);
        game.notifyAll();
        break;
        
      case -1000386 :
        // quit
        pendingMove = new Move(4);
        game.notifyAll();
        break;
        
      case -1000385 :
        // A double is only offered when this side owns the cube or the cube is in the middle
        // (cubeOwner -1), and its value is below 64.
        if ((game.cubeOwner != side && game.cubeOwner != -1) || game.cubeValue >= 64) {
          break;
        }
        pendingMove = new Move(2);
        game.notifyAll();
        break;
      } 
    } else {
      // check before cursor update
      int nextCursor = (cursor + 1) % pointCount;
      // Keys -3 and -4 move in opposite directions, depending on which side of 13 the cursor point
      // lies. Keys -1 and -2 jump to the point mirrored as 25 minus the point, for example from 20
      // to 5.
      if (!(points[cursor] < 13
            && (mode == 1 && points[nextCursor] < 13
                || mode == 0
                || keyCode == -1
                || keyCode == -2))) {
        switch (keyCode) {
        case -4 :
          cursor = (cursor + 1) % pointCount;
          break;
        case -3 :
          cursor = (cursor + pointCount - 1) % pointCount;
          break;
        case -1 :
          // For example, with points 3,6,8,14,20 and the cursor on 20, the scan stops at 6, the
          // first point that is at least 5. Since 6 is below 13, the cursor lands there.
          if (this.points[0] < 13) {
            int index = 0;
            while (this.points[index] < 25 - this.points[cursor])
              index++;
            
            if (this.points[index] >= 13) {
              cursor = index - 1;
            } else {
              cursor = index;
            }
          }
          break;
        }
      } else {
        // key order is important for cursor navigation maybe
        // should keep if else because of conditions
        switch (keyCode) {
        case -4 :
          cursor = (cursor + pointCount - 1) % pointCount;
          break;
          
        case -2 :
          // For example, with points 3,6,8,14,20 and the cursor on 6, the scan goes down from 20
          // and stops at 14, the first point that is not above 19. Since 14 is 13 or more, the
          // cursor lands there.
          if (this.points[this.pointCount - 1] >= 13) {
            int index = pointCount - 1;
            while (this.points[index] > 25 - this.points[cursor])
              index--;
            if (this.points[index] < 13) {
              cursor = index + 1;
            } else {
              cursor = index;
            }
          }
          break;
          
        case -3 :
          cursor = (cursor + 1) % pointCount;
          break;
        }
      }
      
      switch (keyCode) {
      // human reselects a
      case -1000387 :
        // Restarts the turn. The board goes back to the pre-turn copy, and a fresh copy is taken
        // so the restart can be repeated.
        mode = 0;
        game.board.points = boardCopy;
        
        boardCopy = Board.copyPoints(game.board.points);
        
        moveIndex = 0; // reset
        game.animX = points[cursor];
        game.animY = -1;
        for (int i = 0; i < game.selectedPoints.length; i++)
          game.selectedPoints[i] = -1;
        
        computeLegalMoves();
        BoardPainter.setTurnState(game.state);
        game.repaint();
        break;
  
        // human commits a
      case -7 :
      case -5 :
        if (mode == 0) {
          boolean found = false;
          // The cursor may rest on any own piece, but only the legal sources in altPoints are
          // accepted.
          for (int i = 0; i < movableCount; i++) {
            if (altPoints[i] == game.animX) {
              found = true;
              break;
            }
          }
          
          Log.debug("h " + game.animX + " " + found);
          if (found) {
            // In mode 0 animY equals animX, so the chosen source is saved for a later cancel.
            savedFrom = game.animY;
            game.animY = game.animX;
            moveBuffer[moveIndex++] = game.animX;
            mode = 1;
            BoardPainter.setTurnState(game.state);
            game.repaint();
            
            // filter impossible points
            computeLegalMoves();
            
            for (int i = 0; i < game.selectedPoints.length; i++)
              game.selectedPoints[i] = -1;
            
            // set succeeding points
            for (int i = 1; i < pointCount; i++) {
              // Index 0 is the source itself, so the targets go into selectedPoints starting at
              // slot 0. Number keys reach them through that array.
              game.selectedPoints[i - 1] = points[i];
            }
          } else {
            // Result 6 lets chooseMove show this message and keep waiting.
            BoardPainter.message = "You can't make any moves from this position.";
            
            pendingMove = new Move(6);
            game.notifyAll();
          }
        } else if (mode == 1) {
          for (int i = 0; i < game.selectedPoints.length; i++)
            game.selectedPoints[i] = -1;
          
          // animY still holds the source. Choosing it as the target goes back to source selection,
          // and moveIndex drops the source.
          if (game.animX == game.animY) {
            mode = 0;
            moveIndex--;
            computeLegalMoves();
          } else {
            moveBuffer[moveIndex] = game.animX;
            game.animY = -1;
        
            // get move slice 
            int[] correct = findMatchingMove();
            
            // major board update allowing dice to be reused
            Log.debug("get correct ");
            // The board changes at once, so the next computeLegalMoves and the painter see the
            // step as taken.
            game.board.applyMoveSequence(correct, game.activePlayer);
            
            moveIndex++;
            
            game.repaint();
            computeLegalMoves();
            
            // pointCount 0 means the move list has no further entries, so the turn is done.
            if (pointCount == 0) {
              Log.debug("num = 0 " + moveIndex);
              mode = 2; // commit
            } else
              mode = 0;
          }
          
          BoardPainter.setTurnState(game.state);
          game.repaint();
        }
        
        if (mode == 2) {
          // push sentinel in next slot
          if (moveIndex < 8) {
            // The marker is written before chooseMove wakes, and chooseMove writes it again at the
            // same index.
            moveBuffer[moveIndex] = -100;
          }
          
          // reset
          game.animX = -1;
          game.animY = -1;
          cursor = -1;
          
          // An empty Move is the result that ends chooseMove's wait loop.
          pendingMove = new Move();
          game.repaint();
  
          game.notifyAll();
        }
        break;
      // number keys 1 to 4 jump to a highlighted target point
      case 49 :
      case 50 :
      case 51 :
      case 52 :
        // Subtracting '1' maps keys 1 to 4 onto indices 0 to 3.
        if (game.selectedPoints[keyCode - '1'] != -1) {
          // Moves the marker to the highlighted target and handles it like key -7, which selects
          // that target in mode 1.
          game.animX = game.selectedPoints[keyCode - '1'];
          
          // use reentrance
          notifyTurn(-7);
        }
        break;      
      }
      
      // cursor is read by painter
      if (cursor >= 0) {
        // In mode 1, animY stays on the source, so only animX follows the cursor. A cursor of -1
        // after a finished turn leaves both markers cleared.
        if (mode == 0)
          game.animY = game.animX = points[cursor];
        else
          game.animX = points[cursor];
      }
      
      game.repaint();
    }
  }
}
