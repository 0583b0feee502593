/*
 * Runs a backgammon game on a full-screen canvas: paint draws whichever screen is current,
 * keyPressed routes keys, and run, on a thread started by Game, drives the game as a state
 * machine. That machine goes from an opening roll (state 0) to PRE_ROLL, where the active Player
 * rolls, doubles or resigns, then to DOUBLING for the reply, state 1 for playing the moves, state
 * 4 when a game ends and ROUND_SUMMARY at the end of a round. run and keyPressed share the canvas
 * monitor: run holds it except while blocked in wait() inside pause or waitForInput, which lets
 * keyPressed change fields and call notifyAll to wake it. At checkpoints saveString is refreshed
 * with an '&'-separated snapshot that restoreState reads back in the same order.
 */
package zalnovio;

import zalnovio.utils.Log;

import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class BoardCanvas extends FullCanvas implements Runnable
{
  /**
   * Named values of state; the other states are plain literals: 0 new game, 1 playing moves, 2
   * animating or announcing, 3 set when a dice animation ends, 4 game finished, -1 no game in
   * progress.
   */
  public static final int PRE_ROLL = 5;
  public static final int DOUBLING = 6;
  public static final int ROUND_SUMMARY = 7;

  /**
   * Started in the constructor on animatorThread, separately from the game loop thread that Game
   * starts.
   */
  BoardPainter animator = null;
  public Thread animatorThread = null;

  /**
   * rng draws the dice values and diceRng only drives the roll animation, so the animation never
   * consumes values from the dice sequence.
   */
  Random rng = new Random();
  Random diceRng = new Random();
  /**
   * Signed checker counts per point: positive for player 0 and negative for player 1, matching the
   * 1 or -1 that animateMoves passes. Each side has 15 checkers, and indices 0 and 25 start empty.
   */
  public final int[] initialPoints = {0, 2, 0, 0, 0, 0, -5, 0, -3, 0, 0,
                               0, 5, -5, 0, 0, 0, 3, 0, 5, 0,
                               0, 0, 0, -2, 0};

  public Board board = new Board();
  public int activePlayer = -1;  //-1: none, 0: me, 1: opponent

  public int[] dice = new int[]{-1, -1};
  /**
   * Doubles on each accepted double; canDouble stops offering at 64. cubeOwner is -1 while the
   * cube is centred, otherwise the player who accepted it.
   */
  public int cubeValue = 1;
  public int cubeOwner = -1;
  /**
   * Points won in the current round, compared against matchTarget in the state 4 branch of run.
   */
  public int[] scores = new int[]{0, 0};
  public int matchTarget = -1;
  /**
   * Running sum of player 0's round scores across a tournament, passed to HighScores by endGame.
   */
  int matchTotal = 0;
  /**
   * Counts rounds within a tournament level; run promotes or ends the tournament when it reaches
   * 4.
   */
  int gamesPlayed = 0;
  /**
   * 0 plays an unnamed opponent and records no tournament score; 1 and above name the opponent
   * from AppResources.playerNames[opponentIndex]; 2 is the championship level.
   */
  public int opponentLevel = 0;
  public int opponentIndex = -1;
  /**
   * Signed result of the finished game: positive means player 0 won, the size is the points won,
   * and 0 means the game is still running.
   */
  public int gameResult = 0;
  public Player[] players;

  public boolean paused = false;
  boolean stopped = false;
  public int state = -1;
  public int screen = 12;  // splash screen
  /**
   * Point indexes used to highlight the checker being animated; -1 means nothing is highlighted.
   */
  public int animX;
  public int animY;
  public int[] selectedPoints = new int[]{-1, -1, -1, -1};

  /**
   * Current animation frame index into BoardPainter.diceImages for each die; the roll methods
   * reset it to -1 once rolling stops.
   */
  public int[] diceOffsets = new int[2];
  public int[] diceX = new int[2];
  public int[] diceY = new int[2];
  zalnovio.menu.GameMenu menu = new zalnovio.menu.GameMenu();

  public Game game = null;
  public int autoRoll = 1;
  public int playerColour = 0;
  public static int difficulty = 2;

  /**
   * Game.saveGame persists this string rather than the live fields, so a save holds the state as
   * of the last toString checkpoint.
   */
  public String saveString;

  /**
   * Set by cancelWait; the next pause or waitForInput throws InterruptedException, and run clears
   * the flag in its catch.
   */
  boolean interrupted = false;
  public boolean resigned = false;

  /**
   * Images are loaded before the menu is built. The players exist before the first snapshot is
   * taken. The game loop itself is not started here: Game wraps the canvas in its own thread.
   */
  public BoardCanvas(Game game)
  {
    this.game = game;
    BoardPainter.loadImages(this);
    menu.buildMainMenu(this);

    players = new Player[2];
    players[0] = new HumanPlayer(this, 0);
    players[1] = new zalnovio.ann.NetPlayer(this, 1);
    saveString = this.toString(); //Write initial state as a save string

    animator = new BoardPainter();
    animatorThread = new Thread(animator);
    animatorThread.start();
  }

  /**
   * Reads tokens in exactly the order toString writes them: 21 scalar fields, then 26 board
   * points. A missing token throws NoSuchElementException and a non-number throws
   * NumberFormatException, leaving the fields read so far already overwritten.
   */
  public final void restoreState(Enumeration e) throws NoSuchElementException, NumberFormatException
  {
    activePlayer = Integer.parseInt((String)e.nextElement());
    dice[0] = Integer.parseInt((String)e.nextElement());
    dice[1] = Integer.parseInt((String)e.nextElement());
    diceX[0] = Integer.parseInt((String)e.nextElement());
    diceX[1] = Integer.parseInt((String)e.nextElement());
    diceY[0] = Integer.parseInt((String)e.nextElement());
    diceY[1] = Integer.parseInt((String)e.nextElement());
    cubeValue = Integer.parseInt((String)e.nextElement());
    cubeOwner = Integer.parseInt((String)e.nextElement());
    scores[0] = Integer.parseInt((String)e.nextElement());
    scores[1] = Integer.parseInt((String)e.nextElement());
    matchTarget = Integer.parseInt((String)e.nextElement());
    matchTotal = Integer.parseInt((String)e.nextElement());
    gamesPlayed = Integer.parseInt((String)e.nextElement());
    opponentLevel = Integer.parseInt((String)e.nextElement());
    opponentIndex = Integer.parseInt((String)e.nextElement());
    gameResult = Integer.parseInt((String)e.nextElement());
    state = Integer.parseInt((String)e.nextElement());
    // Assigns the static field, so restoring one canvas changes the difficulty seen by every
    // instance.
    difficulty = Integer.parseInt((String)e.nextElement());
    autoRoll = Integer.parseInt((String)e.nextElement());
    playerColour = Integer.parseInt((String)e.nextElement());

    for (int i = 0; i < 26;i++)
    {
      board.points[i] = Integer.parseInt((String)e.nextElement());
    }

    // A game caught mid-play comes back paused with the continue menu item enabled. run then
    // blocks in waitForInput until a key press notifies it; a finished or idle game is not paused.
    if (state != -1 && state != ROUND_SUMMARY)
    {
      menu.state = 1;
      menu.updateContinueItem();
      paused = true;  //also show the menu
    }

    this.saveString = this.toString();

    Log.debug("state=" + state);
    Log.debug("active=" + activePlayer);

  }

  /**
   * Clears the round scores and resets the board to state 0, so the next run iteration starts with
   * the opening roll.
   */
  public final void startRound(int target)
  {
    paused = false;
    scores[0] = scores[1] = 0;
    screen = 9;  // board
    matchTarget = target;
    resetBoard();
  }

  public final void startMatch(int opponent)
  {
    opponentLevel = opponent;
    gamesPlayed = 1;
    matchTotal = 0;
    game.scores.clearRounds();

    // Tournaments always begin with the first name in AppResources.playerNames, and each round is
    // played to 5 points.
    opponentIndex = 0;

    startRound(5);
  }

  /**
   * Every value, including the last point, is followed by '&'. Any field added here must be read
   * at the same position in restoreState.
   */
  public final String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(activePlayer);
    buf.append('&');
    buf.append(dice[0]);
    buf.append('&');
    buf.append(dice[1]);
    buf.append('&');
    buf.append(diceX[0]);
    buf.append('&');
    buf.append(diceX[1]);
    buf.append('&');
    buf.append(diceY[0]);
    buf.append('&');
    buf.append(diceY[1]);
    buf.append('&');
    buf.append(cubeValue);
    buf.append('&');
    buf.append(cubeOwner);
    buf.append('&');
    buf.append(scores[0]);
    buf.append('&');
    buf.append(scores[1]);
    buf.append('&');
    buf.append(matchTarget);
    buf.append('&');
    buf.append(matchTotal);
    buf.append('&');
    buf.append(gamesPlayed);
    buf.append('&');
    buf.append(opponentLevel);
    buf.append('&');
    buf.append(opponentIndex);
    buf.append('&');
    buf.append(gameResult);
    buf.append('&');
    buf.append(state);
    buf.append('&');
    buf.append(difficulty);
    buf.append('&');
    buf.append(autoRoll);
    buf.append('&');
    buf.append(playerColour);
    buf.append('&');

    for (int i = 0; i < 26; i++)
    {
      buf.append(board.points[i]);
      buf.append('&');
    }
    System.out.println("board " + buf);
    return buf.toString();
  }

  /**
   * Puts everything back for a fresh game and leaves state 0. The players are reset first, before
   * the board and cube are restored from initialPoints.
   */
  private synchronized void resetBoard()
  {
    for (int i = 0; i < players.length; i++)
      players[i].reset();

    BoardPainter.message = "";
    resigned = false;
    menu.state = 1;
    activePlayer = -1;
    board.points = Board.copyPoints(initialPoints);
    animX = -1;
    animY = -1;
    cubeValue = 1;
    BoardPainter.simpleMode = false;
    cubeOwner = -1;
    gameResult = 0;
    paused = false;
    BoardPainter.message = "";
    screen = 9;  // board
    state = 0;   // new game

    for (int i =0; i < selectedPoints.length;i++)
      selectedPoints[i] = -1;

    BoardPainter.setTurnState(state);
    saveString = this.toString();
    repaint();
  }

  /**
   * Runs on the UI thread and can take the monitor only while run is inside wait(). Because of
   * that, its notifyAll calls wake run from pause or waitForInput. In state 2 no board branch
   * matches, so keys are ignored while animations play.
   */
  public final synchronized void keyPressed(int keyCode)
  {
    if (screen == 9)  // board
    {
      if (keyCode == -6 && BoardPainter.leftSoftKey == 1)
      {
        Log.info("more menu");
        screen = 10;  // in-game menu over the board
        menu.buildInGameMenu();
        menu.currentMenu = menu.inGameMenu;
        repaint();
        return;
      }

      // In a new or idle game any key wakes run, for example out of the waitForInput used while
      // paused.
      if (state == 0 || state == -1)
      {
        Log.info("here");
        this.notifyAll(); //Jump out of wait() in the thread
      }

      else if (state == 4 || state ==
               ROUND_SUMMARY)
      {
        // Key -7 leaves for the start menu. It also marks the game ROUND_SUMMARY so that
        // restoreState does not resume it as a game in progress. Key -6 wakes run, whose state 4
        // branch waits for input before resetting the board.
        if (keyCode == -7)
        {
          state = ROUND_SUMMARY;
          saveString = this.toString();
          menu.currentMenu = menu.mainMenu;
          screen = 8;  // start menu
          repaint();
          return;
        }
        else if (keyCode == -6)
          this.notifyAll(); //Jump out of wait() in the thread
      }
      else if (state == 1)
      {
        // While moves are chosen, rolled for or doubled, keys go to the active player, whose
        // chooseMove is blocked inside run.
        players[activePlayer].notifyTurn(keyCode);
      }
      else if (state == PRE_ROLL || state == DOUBLING)
      {
        players[activePlayer].notifyTurn(keyCode);
      }
    }
    else if (screen == 12)
    {
      // keys are ignored on the splash screen
    }
    else if (screen == 14)  // high scores
    {
      screen = 8;
    }
    else
      menu.handleKey(keyCode);
    repaint();
  }

  /**
   * The flag stays set until run catches the exception, so every pause in the current step throws
   * and the step is abandoned.
   */
  public final synchronized void cancelWait()
  {
    interrupted = true;
    notifyAll();
  }

  /**
   * Must be called while holding the canvas monitor, which run does because it is synchronized.
   * Any notifyAll returns from it, whether from a key press or from cancelWait.
   */
  public final void waitForInput() throws InterruptedException
  {
    wait();
    if (interrupted)
      throw new InterruptedException();
  }

  /**
   * A notifyAll from keyPressed ends the delay early, so a key press skips the rest of an
   * animation frame or message.
   */
  public final void pause(long millis) throws
    InterruptedException
  {
    wait(millis);
    if (interrupted)
      throw new InterruptedException();
  }

  /**
   * moves is a flat list of from/to pairs; for example {13, 8, 8, 5} moves one checker 13→8 and
   * then 8→5. Each pair highlights its source point for 500 ms, then the source and target for 500
   * ms, then applies the move. If state is changed away from 2 during a wait, the remaining moves
   * are applied without animation.
   */
  private void animateMoves(int[] moves) throws
    InterruptedException
  {
    // Sign of the moving side's checkers, matching initialPoints: 1 for player 0 and -1 for player
    // 1.
    int player = activePlayer == 0 ? 1 : -1;
    state = 2;

    for (int i = 0; i < moves.length; i += 2)
    {
      if (state == 2)
      {
        animX = animY = moves[i];
        pause(500);
        animY = moves[i];
        animX = moves[i + 1];
        pause(500);
        animX = animY = -1;
      }

      board.movePiece(moves[i], moves[i + 1], player);
      if (state == 2)
      {
        repaint();
        pause(500);
      }
    }
    state = 1;
    repaint();
  }

  /**
   * Any non-zero gameResult is returned unchanged, so a finished game is scored only once. The
   * outcome sign picks the winner, and its size is multiplied by the cube, e.g. 2 with cube 4
   * gives 8 points.
   */
  private int checkGameOver()
  {
    //Check if a player has won
    if (gameResult != 0)
      return gameResult;
    gameResult = board.gameOutcome() * cubeValue;
    if (gameResult > 0)
      scores[0] += gameResult;

    if (gameResult < 0)
      scores[1] -= gameResult;

    if (gameResult != 0)
    {
      // State 4 sends run into its game-finished branch on the next iteration.
      state = 4;
    }

    return gameResult;
  }

  public final boolean canRoll()
  {
    if (state == PRE_ROLL &&
        activePlayer == 0)
      return true;
    return false;
  }

  /**
   * Only player 0 can be offered a double, on a centred or owned cube below 64. For example, a
   * cube at 32 can still be doubled to 64, but a cube at 64 cannot.
   */
  public final boolean canDouble()
  {
    if (state == PRE_ROLL &&
        activePlayer == 0 &&
        (cubeOwner == 0 || cubeOwner == -1)
        && cubeValue < 64)
      return true;
    return false;
  }

  public final boolean isHumanMoving()
  {
    if (state == 1 && activePlayer == 0)
      return true;
    return false;
  }

  /**
   * Positive gameResult means player 0 won. The resigning side's opponent gets degree times the
   * cube, e.g. 3 × 2 = 6.
   */
  private void resign(int degree)
  {
    if (activePlayer == 0)
      gameResult = -degree * cubeValue;
    else
      gameResult = degree * cubeValue;

    state = 4;
    resigned = true;
    BoardPainter.setTurnState(state);
    repaint();
    scores[1 - activePlayer] += degree * cubeValue;
  }

  /**
   * dice[0] is player 0's die and dice[1] the opponent's, and run compares them to pick who
   * starts. Each value is Math.abs(nextInt()) % 6 + 1, which gives 1 to 6.
   */
  private void rollOpeningDice() throws
    InterruptedException
  {
    dice[0] = Math.abs(rng.nextInt()) % 6 + 1;
    dice[1] = Math.abs(rng.nextInt()) % 6 + 1;

    Log.info( "d[0]=" + dice[0] + " d[1]=" + dice[1] );
    state = 2;

    // The dice start at opposite edges; y positions are scaled from a 320-pixel reference height.
    // For example, a height of 208 puts die 1 at y = 208 * 120 / 320 = 78.
    diceX[1] = 0;
    diceY[0] = getHeight() * 200 / 320 - BoardPainter.diceImages[0].getHeight();
    diceX[0] = this.getWidth();
    diceY[1] = getHeight() * 120 / 320;
    diceOffsets[0] = Math.abs(diceRng.nextInt()) %
      BoardPainter.diceImages.length;
    diceOffsets[1] = Math.abs(diceRng.nextInt()) %
      BoardPainter.diceImages.length;
    // Ten frames of 100 ms. vx is -2 to -4, so die 1 moves right and die 0 moves left by 2 to 4
    // pixels per frame. vy is -1 or -2, moving die 0 up and die 1 down.
    for (int i = 0; i < 10; i++)
    {
      int vx = -Math.abs(diceRng.nextInt() % 3) - 2;
      int vy = -Math.abs(diceRng.nextInt()) % 2 - 1;
      diceX[1] -= vx;
      diceX[0] += vx;
      diceY[0] += vy;
      diceY[1] -= vy;

      diceOffsets[0] = (diceOffsets[0] + 1) % BoardPainter.diceImages.length;
      diceOffsets[1] = (diceOffsets[1] + 1) % BoardPainter.diceImages.length;
      if (state == 2)
      {
        repaint();
        pause(100);
      }
    }

    // -1 ends the rolling frames. state 3 marks the roll as finished, and callers then set the
    // next state.
    diceOffsets[1] = diceOffsets[0] = -1;
    repaint();

    state = 3;
  }

  /**
   * Both dice enter from the right edge: lower on the screen for player 0 and at 110/320 of the
   * height for the opponent, with die 1 one image height above die 0.
   */
  private void rollDice() throws
    InterruptedException
  {
    dice[0] = Math.abs(rng.nextInt()) % 6 + 1;
    dice[1] = Math.abs(rng.nextInt()) % 6 + 1;

    Log.info( "d[0]=" + dice[0] + " d[1]=" + dice[1] );
    state = 2;
    diceX[0] = this.getWidth();
    if (activePlayer == 0)
      diceY[0] = getHeight() * 200 / 320 - BoardPainter.diceImages[0].getHeight();
    else
      diceY[0] = getHeight() * 110 / 320;
    diceX[1] = this.getWidth();
    diceY[1] = diceY[0] - BoardPainter.diceImages[0].getHeight();

    diceOffsets[0] = Math.abs(diceRng.nextInt()) %
      BoardPainter.diceImages.length;
    diceOffsets[1] = Math.abs(diceRng.nextInt()) %
      BoardPainter.diceImages.length;
    // vx is -1 to -3 per frame, and die 1 moves 2 pixels further each frame, so the pair ends 20
    // pixels apart horizontally. vy is -1 or -2 and is negated for player 1, so the opponent's
    // dice drift downward.
    for (int i = 0; i < 10; i++)
    {
      int vx = -1 - Math.abs(diceRng.nextInt() % 3) ;
      int vy = -1 - Math.abs(diceRng.nextInt() )% 2;
      if (activePlayer == 1)
        vy = -vy;
      diceX[0] += vx;
      diceX[1] += vx - 2;
      diceY[0] += vy;
      diceY[1] += vy;
      System.out.println("dx dicesX[0] dicesX[1] " + vx + " " + diceX[0] + " " + diceX[1]);

      diceOffsets[0] = (diceOffsets[0] + 1) % BoardPainter.diceImages.length;
      diceOffsets[1] = (diceOffsets[1] + 1) % BoardPainter.diceImages.length;
      if (state == 2)
      {
        repaint();
        pause(100);
      }
    }

    diceOffsets[1] = diceOffsets[0] = -1;
    repaint();

    state = 3;
  }

  /**
   * Screens 9 (board) and 10 (in-game menu) both fall to the last branch, which overlays the menu
   * on the board for screen 10.
   */
  public final void paint(Graphics g)
  {
    if (screen == 8)  // start menu
      menu.paintMainMenu(g);
    else if (screen == 11)  // statistics
    {
      BoardPainter.drawStatistics(g, opponentLevel);
    }
    else if (screen == 13)  // round summary
    {
      BoardPainter.drawRoundSummary(g);
    }
    else if (screen == 14)  // high scores
    {
      game.scores.paint(g);
    }
    else if (screen == 12)  // splash
    {
      BoardPainter.drawSplash(g);
    }
    else
    {
      BoardPainter.drawBoard(g);
      if (screen == 10)
      {
        Log.info("paint more menu");
        menu.paintInGameMenu(g);
      }
    }
  }

  /**
   * Holds the monitor for the whole loop except inside wait(), so keyPressed runs only while this
   * thread is waiting. Each iteration handles one step of the current state, and a cancelWait
   * abandons the step through InterruptedException.
   */
  public final synchronized void run()
  {
    while (!stopped)
    {
      try
      {
        // The splash screen is shown once, for 3 seconds, because screen is then left at 8.
        if (screen == 12)  //display splash delay
        {
          this.pause(3000);
          screen = 8;
          repaint();
        }

        // Only a notifyAll ends this wait; clearing paused alone does not wake the loop.
        if (paused)
        {
          Log.info("Game paused");
          waitForInput();
          Log.info("Game after paused");
        }
        saveString = this.toString();
        if (state == 0)  // new game
        {
          // Using wait(1500) here instead of pause means the interrupted flag is not checked until
          // the next pause.
          state = 2;  //moving for turn selection
          if (this.opponentLevel >= 1)
          {
            BoardPainter.message = "You are playing against " +
              AppResources.playerNames[opponentIndex] + ".";
            repaint();
            wait(1500);
            BoardPainter.message = "";
          }
          else
          {
            this.opponentIndex = 0;
          }
          repaint();
          menu.state = 1;

          // Doubles are rolled again. For example, 4 and 4 repeats, while 5 against 3 lets player
          // 0 go first.
          do
          {
            pause(500);
            this.rollOpeningDice();
            if (dice[0] == dice[1])
            {
              state = 2;  //moving for turn selection
              pause(500);
            }
          }
          while (dice[0] == dice[1]);

          if (dice[0] > dice[1])
            activePlayer = 0;
          else
            activePlayer = 1;

          state = 1;
          saveString = this.toString();
          repaint();
          state = 2;
          pause(750);
          String player = AppResources.playerNames[opponentIndex];
          if (opponentLevel == 0)
            player = "Your opponent";
          BoardPainter.message = (activePlayer == 0 ? "You" : player) +
            " won the roll to go first.";
          repaint();
          pause(1500);
          BoardPainter.message = "";
          repaint();
          pause(500);
          state = 1;
          BoardPainter.setTurnState(state);
          repaint();
        }

        else if (state == PRE_ROLL)
        {
          Log.debug("preroll...");
          if( !players[activePlayer].isAvailable() )
          {
            BoardPainter.message = "Loading...";
            repaint();
            // Blocks until the lock on the player class is released,
            // i.e. until its initialization has finished.
            synchronized( players[activePlayer].getClass() )
            {
            }
          }

          // hasNoMoves only tests whether the entry points are blocked. When they are,
          // activePlayer flips but state stays PRE_ROLL, so the next iteration offers the turn to
          // the other side.
          if (hasNoMoves() && (activePlayer == 0 || activePlayer == 1))
          {
            Log.debug("Skip!");
            BoardPainter.setTurnState(-1);
            if (activePlayer == 0)
              BoardPainter.message = "You can't make any moves.";
            else
            {
              String player = AppResources.playerNames[opponentIndex];
              if (opponentLevel == 0)
                player = "Your opponent";
              BoardPainter.message = player + " can't make a move, your turn.";
            }
            repaint();
            pause(1500);
            BoardPainter.message = "";
            activePlayer = 1 - activePlayer;
          }
          else
          {
            // State 2 during the announcement makes keyPressed ignore keys. The later reset to
            // PRE_ROLL lets keys reach the player's chooseMove.
            state = 2;
            if (activePlayer == 0)
            {
              BoardPainter.message = "Your turn";
              repaint();
              pause(1500);
              BoardPainter.message = "";
              BoardPainter.setTurnState(PRE_ROLL);
            }
            else
            {
              String player = AppResources.playerNames[opponentIndex];
              if (opponentLevel == 0)
                player = "Your opponent";
              BoardPainter.message = player + "'s turn";
              repaint();
              pause(1500);
              BoardPainter.message = "";
              BoardPainter.setTurnState(PRE_ROLL);
              // With autoRoll 0 the opponent's turn waits for a key press first.
              if (this.autoRoll == 0)
              {
                state = PRE_ROLL;
                waitForInput();
              }
            }
            repaint();

            state = PRE_ROLL;
            Move move = players[activePlayer].chooseMove();
            // A result other than 1, 2 or 4 leaves state at PRE_ROLL, so the next iteration
            // repeats the turn announcement and asks again.
            switch (move.result)
            {
              case 1:  // roll
                Log.info("ROLL");
                rollDice();
                state = 1;
                BoardPainter.setTurnState(state);
                saveString = this.toString();
                break;
              case 2:  // double
                Log.info("DOUBLE");
                // activePlayer now names the side that must answer the double in the DOUBLING
                // branch.
                activePlayer = 1 - activePlayer;
                state = DOUBLING;
                if (players[activePlayer] instanceof HumanPlayer)
                {
                  BoardPainter.message = "Do you want to accept double?";
                  repaint();
                }
                BoardPainter.setTurnState(state);
                break;
              case 4:  // resign
                Log.info("RESIGN");
                int type = zalnovio.ann.PositionClassifier.classify(this.
                  board.points);
                // Resigning costs 3 times the cube by default. When classify returns 3, the cost
                // drops by firstPoint: above 6 costs 2, and above 18 costs 1. For example,
                // firstPoint 10 gives 2 and firstPoint 20 gives 1.
                int degree = 3;
                if (type == 3)
                {
                  if (zalnovio.ann.PositionClassifier.firstPoint > 6)
                    degree = 2;
                  if (zalnovio.ann.PositionClassifier.firstPoint > 18)
                    degree = 1;
                }
                resign(degree);
                break;
            }
          }
        }
        else if (state == DOUBLING)
        {
          // activePlayer is the side answering the double. Accepting doubles the cube (2 becomes
          // 4) and gives cube ownership to that side. The turn then returns to the doubler in
          // PRE_ROLL. Resigning pays the doubler 1 times the current cube.
          Move move = players[activePlayer].chooseMove();
          BoardPainter.message = "";
          repaint();
          switch (move.result)
          {
            case 3:  // accept
              Log.info("ACCEPT");
              cubeValue *= 2;
              cubeOwner = activePlayer;
              activePlayer = 1 - activePlayer;
              state = 2;
              // The doubler is active again at this point, so this message shows only when the
              // opponent has accepted a human's double.
              if (players[activePlayer] instanceof HumanPlayer)
              {
                String player = AppResources.playerNames[opponentIndex];
                if (opponentLevel == 0)
                  player = "Your opponent";
                BoardPainter.message = player + " accepts double.";
                BoardPainter.setTurnState(PRE_ROLL);
                repaint();
                pause(1500);
                repaint();
              }
              state = PRE_ROLL;
              BoardPainter.setTurnState(state);
              break;
            case 4:  // resign
              Log.info("RESIGN");
              resign(1);
              break;
          }
        }
        else if (state == 1)  // choose and play the moves
        {
          // move.board holds the chosen from/to pairs. They are animated only when the player
          // reports isEnabled; otherwise they are applied at once. The dice are then cleared, and
          // the game either goes to state 4 through checkGameOver or hands the next PRE_ROLL to
          // the other side.
          Move move = players[activePlayer].chooseMove();
          if (! (players[activePlayer] instanceof HumanPlayer) &&
              move.board.length == 0)
          {
            pause(750);
            String player = AppResources.playerNames[opponentIndex];
            if (opponentLevel == 0)
              player = "Your opponent";
            BoardPainter.message = player + " can't make a move, your turn.";
            repaint();
            pause(1500);

            BoardPainter.message = "";
            repaint();
          }
          if (players[activePlayer].isEnabled())
            animateMoves(move.board);
          else
            board.applyMoveSequence(move.board, activePlayer);
          activePlayer = 1 - activePlayer;
          dice[1] = dice[0] = -1; //Dices out of game
          if (checkGameOver() == 0)
          {
            state = PRE_ROLL;
            BoardPainter.setTurnState(state);
          }
        }
        else if (state == 4)  // game finished
        {
          // A new game is started only after a key press, while neither side has reached the
          // target. For example, with a target of 5, scores of 4 and 2 continue the round.
          if (scores[0] < matchTarget && scores[1] < matchTarget)
          {
            BoardPainter.setTurnState(state);
            repaint();
            waitForInput();
            resetBoard();
          }
          else //round completed.
          {
            // In tournament play, a won round while gamesPlayed is below 4 moves to the next named
            // opponent, wrapping around the name list. A fourth win at level 1 promotes to level 2
            // with gamesPlayed back at 1. Any other outcome records the result through endGame and
            // ends the tournament.
            if (this.opponentLevel > 0)
            {
              state = ROUND_SUMMARY;
              saveString = this.toString();
              BoardPainter.setTurnState(state);
              if (gamesPlayed < 4 && scores[0] > scores[1])
              {
                gamesPlayed++;
                matchTotal += scores[0];
                game.scores.addRound(opponentIndex, scores);

                repaint();
                pause(1500);

                if (this.opponentLevel >= 1)
                  this.opponentIndex = (opponentIndex + 1) %
                    AppResources.playerNames.length;
                System.out.println("opponent " + opponentIndex);

                BoardPainter.message = "Your next match is against " +
                  AppResources.playerNames[opponentIndex];
                repaint();
                pause(1500);
                BoardPainter.message = "";

                startRound(5);
              }
              else if (gamesPlayed == 4 && opponentLevel < 2 && scores[0] >
                       scores[1])
              {
                if (this.opponentLevel >= 1)
                this.opponentIndex = (opponentIndex + 1) %
                    AppResources.playerNames.length;
                System.out.println("opponent " + opponentIndex);
                wait(1500);
                gamesPlayed = 1;
                opponentLevel = 2;
                matchTotal += scores[0];
                BoardPainter.message =
                  "You won the Vegas Satellite Tournament. You will now play in Vegas Championship.";
                repaint();
                wait(3000);
                BoardPainter.message = "";
                repaint();
                startRound(5);
              }
              else
              {
                wait(1500);
                if (opponentLevel == 2)
                {
                  if (scores[0] < scores[1] && gamesPlayed == 4)
                  {
                    BoardPainter.message =
                      "You came in second in the Vegas Championship!";
                    repaint();
                    wait(1500);
                    repaint();
                  }
                  else if (scores[0] >= scores[1])
                  {
                    BoardPainter.message =
                      "You won the Vegas Championship!";
                    repaint();
                    wait(1500);
                    repaint();
                  }
                }
                endGame(true);
                opponentLevel = 0;
                state = ROUND_SUMMARY;
              }
            }
            else
            {
              // Single games at level 0 go straight to the summary and record nothing in the high
              // scores.
              state = ROUND_SUMMARY;
              saveString = this.toString();
              BoardPainter.setTurnState(state);
            }
            saveString = this.toString();
          }
        }
        else if (state == ROUND_SUMMARY)
        {
          // The loop then waits, paused, in the next iteration until a key press wakes it.
          menu.currentMenu = menu.mainMenu;
          state = -1;
          repaint();
          paused = true;
        }
      } catch (InterruptedException e)
      {
        Log.debug( "InterruptedException caught - starting new game" );
        interrupted = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

      repaint();
    }
  }

  /**
   * With regular false the current game is not counted. If that leaves gamesPlayed at 0 at
   * championship level, the record falls back to 4 games at level 1. For example, level 2 with
   * gamesPlayed 1 becomes level 1 with 4.
   */
  private void endGame(boolean regular)
  {
    matchTotal += scores[0];
    if (!regular)
    {
      gamesPlayed--;
      if (gamesPlayed == 0  && opponentLevel == 2)
      {
        gamesPlayed = 4;
        opponentLevel = 1;
      }
    }
    game.scores.addScore(opponentLevel, gamesPlayed, matchTotal, scores);
  }

  /**
   * Returns true only when the active side has checkers on its entry index (0 for player 0, 25 for
   * player 1) and all six entry points hold at least two opposing checkers. Other kinds of blocked
   * positions return false.
   */
  private boolean hasNoMoves()
  {
    if (activePlayer == 0)
    {
      if (board.points[0] == 0)
        return false;
      for (int i = 1; i <= 6; i++)
      {
        if (board.points[i] > -2)
          return false;
      }
    }
    else
    {
      if (board.points[25] == 0)
        return false;
      for (int i = 19; i <= 24; i++)
      {
        if (board.points[i] < 2)
          return false;
      }
    }
    return true;
  }
}
