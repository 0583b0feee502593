/*
 * Draws the board of a BoardCanvas from static images and state shared across the class, so
 * loadImages must run first to store the canvas and fill the image arrays. drawBoard layers the
 * background and soft keys, the doubling cube, the checker stacks of slots 0 to 25, the borne-off
 * trays, the dice and any message. run repaints in a loop and flips blinkPhase every 300 ms, which
 * drawPoint and drawBarCheckers use to make a moving checker blink. setTurnState picks the soft
 * keys shown, and drawStatistics and drawRoundSummary render text screens through UiRenderer.
 */
package zalnovio;

import zalnovio.utils.Log;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardPainter
  implements Runnable
{
  
  /**
   * While this is not the empty literal, drawBoard shows it and drawResultMessage draws nothing.
   */
  public static String message = "";
  public static boolean simpleMode = false;
  /**
   * Alternates between 0 and 1 on each pass of run and picks the frame of a moving checker.
   */
  public static int blinkPhase = 0;
  private static Image numberedBoardImage = null;
  private static Image boardImage = null;
  protected static Image statisticsImage = null;
  /**
   * Eight images indexed by colour (0 or 1) plus twice a frame number. Frames 0 and 1 are used on
   * the points, 2 and 3 in the trays.
   */
  private static Image[] checkerImages = null;
  public static Image[] diceImages = null;
  public static Image[] markerImages = null;
  public static Image[] pointHighlightImages = null;
  public static Image playerImage = null;
  public static Image[] playerAvatars = null;
  public static Image[] badgeImages = null;
  public static Image[] stackImages = null;
  public static Image trayHighlightImage = null;
  public static Image[] diceValueImages = null;
  public static Image[] cubeImages = null;
  public static Image splashImage = null;
  /**
   * Values go to UiRenderer.drawSoftKeys; setTurnState uses -1 where no key applies.
   */
  public static int rightSoftKey = -1;
  public static int leftSoftKey = -1;
  public static BoardCanvas game = null;
  
  public BoardPainter()
  {
  }
  
  /**
   * Synchronized because wait needs this object's monitor. An interrupt is only logged, so the
   * loop keeps repainting until game.stopped is set.
   */
  public synchronized void run()
  {
    while (!game.stopped) {
      try
      {
        game.repaint();
        wait(300L);
        blinkPhase = 1 - blinkPhase;
      }
      catch (InterruptedException e)
      {
        Log.error("Draw interrupt");
      }
    }
  }
  
  /**
   * Sets the left and right soft-key images for a turn state; any state not listed leaves both
   * as they were.
   */
  public static void setTurnState(int turnState)
  {
    switch (turnState)
    {
    case 1: 
      // The right key follows the local human player's mode: 6 for mode 1, 0 for mode 0, and -1
      // otherwise.
      leftSoftKey = 1;
      if (((game.players[0] instanceof HumanPlayer)) && (((HumanPlayer)game.players[0]).mode == 1)) {
        rightSoftKey = 6;
      } else if (((game.players[0] instanceof HumanPlayer)) && (((HumanPlayer)game.players[0]).mode == 0)) {
        rightSoftKey = 0;
      } else {
        rightSoftKey = -1;
      }
      return;
    case BoardCanvas.PRE_ROLL: 
      leftSoftKey = 1;
      rightSoftKey = 2;
      return;
    case 4: 
    case BoardCanvas.DOUBLING: 
      // Both states show keys 4 and 5; the break leaves the method just as the returns do.
      leftSoftKey = 4;
      rightSoftKey = 5;
      break;
    case -1: 
    case 0: 
    case BoardCanvas.ROUND_SUMMARY: 
      leftSoftKey = 1;
      rightSoftKey = -1;
      return;
    default: 
      break;
    }
  }

  /**
   * Mirrors the board for player 1 so both players are measured moving toward 25. A checker on
   * index i is 25 - i pips from off, so the bar at 0 counts 25 and point 24 counts 1. Slot 25 is
   * left out, being the other side's bar. pipStrs[0] is left null; [1] is the pip total and [2]
   * the borne-off count, 15 minus the checkers still on the board.
   */
  private static String[] getPipStats(int player)
  {
    String[] pipStrs = new String[3];
    int checkersOnBoard = 0;
    int checkerPositions = 0;
    int[] flippedPoints = Board.copyPoints(game.board.points);
    if (player == 1) {
      Board.flipBoard(flippedPoints);
    }
    for (int i = 0; i < 25; i++) {
      if (flippedPoints[i] > 0)
      {
        checkersOnBoard += flippedPoints[i];
        checkerPositions += flippedPoints[i] * (26 - i - 1);
      }
    }
    int checkersRemoved = 15 - checkersOnBoard;
    pipStrs[1] = (checkerPositions + "");
    pipStrs[2] = (checkersRemoved + "");
    return pipStrs;
  }

  /**
   * With opponentLevel 1 the score line names the opponent, but the pips line still falls back to
   * "Opponent" when game.opponentLevel is 0. options[2] and options[5] are single spaces that act
   * as blank rows.
   */
  public static void drawStatistics(Graphics g, int opponentLevel)
  {
	  String[] options = new String[8];
	  String[] ownStats = getPipStats(0);
	  String[] opponentStats = getPipStats(1);
	  options[0] = ("Your score: " + game.scores[0]);
	  if (opponentLevel == 1) {
		  options[1] = (AppResources.playerNames[game.opponentIndex] + "'s score: " + game.scores[1]);
	  } else {
		  options[1] = ("Opponent's score: " + game.scores[1]);
	  }
	  options[2] = " ";
	  options[3] = ("Your pips: " + ownStats[1]);
	  options[4] = ("Checkers removed: " + ownStats[2]);
	  options[5] = " ";
	  if (opponentLevel == 1) {
		  String name = AppResources.playerNames[game.opponentIndex];
		  if (game.opponentLevel == 0) {
			  name = "Opponent";
		  }
		  options[6] = (name + "'s pips: " + opponentStats[1]);
	  } else {
		  options[6] = ("Opponent's pips: " + opponentStats[1]);
	  }
	  options[7] = ("Checkers removed: " + opponentStats[2]);
	  for (int i = 0; i < options.length; i++) {
		  System.out.println(i + " " + options[i]);
	  }
	  UiRenderer.drawMenu(g, options, -1, statisticsImage);
	  UiRenderer.drawSoftKeys(g, -1, 3, 0);
  }

  public static void drawRoundSummary(Graphics g)
  {
	  String[] options = new String[3];
	  // gameNames is read at opponentLevel - 1, so this screen needs opponentLevel of at least 1.
	  game.game.resources.refresh();
	  options[0] = AppResources.gameNames[(game.opponentLevel - 1)];
	  options[1] = ("Round: " + game.gamesPlayed);
	  // The total adds the current game's score to matchTotal.
	  int totalScore = game.matchTotal + game.scores[0];
	  options[2] = ("Total points earned: " + totalScore);
	  UiRenderer.drawMenu(g, options, -1, statisticsImage);
	  UiRenderer.drawSoftKeys(g, -1, 3, 0);
  }

  /**
   * Simple mode draws only the numbered board. Otherwise it draws the plain board and a checker of
   * each colour, and against a named opponent the player image with that opponent's avatar to its
   * right. The colour set here is put back before returning.
   */
  private static void drawBoardBackground(Graphics g)
  {
    g.setFont(AppResources.font);
    int oldClr = g.getColor();
    if (!simpleMode) {
      g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(checkerImages[game.playerColour], 54, 4, Graphics.HCENTER | Graphics.VCENTER);
      // 2 - playerColour - 1 picks the other colour image, so with playerColour 0 or 1 the two
      // corners always show opposite colours.
      g.drawImage(checkerImages[(2 - game.playerColour - 1)], 54, 115, Graphics.HCENTER | Graphics.VCENTER);
      g.setColor(245, 227, 106);
      if (game.opponentLevel >= 1)
      {
        g.drawImage(playerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(playerAvatars[game.opponentIndex], playerImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
      }
    }
    else {
      g.drawImage(numberedBoardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    g.setColor(oldClr);
    if ((game.activePlayer != -1) && (!(game.players[game.activePlayer] instanceof HumanPlayer)))
    {
      // For a non-human active player the marker is hidden unless it is 5, or it is 2 while
      // autoRoll is 0.
      if (((game.autoRoll != 0) || (rightSoftKey != 2)) && (rightSoftKey != 5))
      {
        UiRenderer.drawSoftKeys(g, leftSoftKey, -1, 1);
      } else {
        UiRenderer.drawSoftKeys(g, leftSoftKey, rightSoftKey, 1);
      }
    } else {
      UiRenderer.drawSoftKeys(g, leftSoftKey, rightSoftKey, 1);
    }
  }

  private static void drawDieValue(Graphics g, int x, int y, int dieVal)
  {
    // Values outside 1-6, such as -1, leave the spot empty.
    if ((dieVal > 0) && (dieVal <= 6)) {
      g.drawImage(diceValueImages[(dieVal - 1)], x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  private static void drawCube(Graphics g)
  {
    // Cube sits in the middle with no owner, lower at y 103 for owner 0 and higher at y 11 for
    // owner 1.
    int y = 54;
    if (game.cubeOwner == 0) {
      y = 103;
    }
    if (game.cubeOwner == 1) {
      y = 11;
    }
    Image cube = cubeImages[0];
    // Values 1 and 2 and any value not listed use the first image.
    switch (game.cubeValue)
    {
    case 4: 
      cube = cubeImages[1];
      break;
    case 8: 
      cube = cubeImages[2];
      break;
    case 16: 
      cube = cubeImages[3];
      break;
    case 32: 
      cube = cubeImages[4];
      break;
    case 64: 
      cube = cubeImages[5];
      break;
    }
    
    // The cube is centred on the board's middle column.
    g.drawImage(cube, game.getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
  }
  
  private static void drawDice(Graphics g) {
    // while rolling, show the animation frames instead of the values
    if ((game.state == 2) && (game.diceOffsets[0] != -1))
    {
      // The offsets act as frame counters; the modulo wraps them over the frames in diceImages.
      g.drawImage(diceImages[(game.diceOffsets[0] % diceImages.length)], game.diceX[0], game.diceY[0], Graphics.TOP | Graphics.LEFT);
      g.drawImage(diceImages[(game.diceOffsets[1] % diceImages.length)], game.diceX[1], game.diceY[1], Graphics.TOP | Graphics.LEFT);
      return;
    }
    // dice[0] of -1 means there are no dice to show.
    if (game.dice[0] == -1) {
      return;
    }
    drawDieValue(g, game.diceX[0], game.diceY[0], game.dice[0]);
    drawDieValue(g, game.diceX[1], game.diceY[1], game.dice[1]);
  }

  public static void drawBoard(Graphics g)
  {
    drawBoardBackground(g);
    drawCube(g);
    // Points 1-12 form the top row, growing downward, with labelPositions read in reverse so point
    // 1 takes the last column.
    for (int i = 1; i <= 12; i++) {
      drawPoint(g, ResourcePaths.labelPositions[(12 - i)], 17, 40, 1, i, Graphics.HCENTER | Graphics.TOP, game.board.points);
    }
    // Points 13 to 24 go along the bottom row, growing upward (dir -1) from 25 px above the bottom
    // edge.
    for (int i = 13; i <= 24; i++) {
      drawPoint(g, ResourcePaths.labelPositions[(i - 13)], game.getHeight() - 25, 40, -1, i, Graphics.HCENTER | Graphics.BOTTOM, game.board.points);
    }
    // Both bar slots use the middle column with a 25 px stack: slot 0 just above the bottom row,
    // slot 25 just below the top row.
    drawPoint(g, ResourcePaths.labelPositions[12], game.getHeight() - 25 - 10, 25, -1, 0, Graphics.HCENTER | Graphics.BOTTOM, game.board.points);
    drawPoint(g, ResourcePaths.labelPositions[12], 27, 25, 1, 25, Graphics.HCENTER | Graphics.TOP, game.board.points);

    // Borne-off trays are only drawn in full mode.
    if (!simpleMode) {
      drawBarCheckers(g, 0);
      drawBarCheckers(g, 1);
    }

    drawDice(g);

    // drawResultMessage does nothing while message is set, so at most one of the two messages
    // appears.
    drawResultMessage(g);
    if (message != "") {
      UiRenderer.drawMessage(g, message, true);
    }
    
  }

  /**
   * Draws one stack of checkers: dir 1 stacks downward from y and -1 upward, squeezed to fit
   * height. animY is the slot a checker leaves and animX the slot it goes to, so the source shows
   * one fewer and the destination one more. The arriving checker is drawn last in the blinking
   * frame.
   */
  private static void drawPoint(Graphics g, int x, int y, int height, int dir, int pointNum, int anchor, int[] points)
  {
    int checkers = points[pointNum];
    // Slot 0 shows only positive (side 0) counts and slot 25 only negative (side 1) counts.
    if (((checkers <= 0) && (pointNum == 0)) || ((checkers >= 0) && (pointNum == 25))) return;
    // Positive counts use colour 1 - playerColour, negative counts the other one.
    int imageOffset = 1 - game.playerColour;
    if (checkers < 0)
    {
      imageOffset = 1 - imageOffset;
      checkers = -checkers;
    }
    if (pointNum == game.animX)
    {
      if ((pointNum != 0) && (pointNum != 25))
      {
        // A lone checker of the side not moving is being hit, so it is hidden. points % 2 is 1 for
        // an odd positive count and -1 for an odd negative one, matched against 1 for active
        // player 0 and -1 for active player 1.
        if ((pointNum != game.animY) && 
          (points[pointNum] % 2 != 1 - 2 * game.activePlayer)) {
          if (checkers == 1)
          {
            checkers = 0;
          }
          
        }
      }
    }
    if (pointNum == game.animY) {
      checkers--;
    }
    if (pointNum == game.animX) {
      checkers++;
      if ((pointNum != 0) && (pointNum != 25))
      {
        // The stack takes the mover's colour, which matters when the arriving checker replaces a
        // hit blot.
        imageOffset = 1 - (game.playerColour ^ game.activePlayer);
      }
    }
    // A selected point gets a highlight chosen by point parity and row. In full mode a tab and
    // badge i, showing the order of selection, are drawn just outside where the stack starts.
    for (int i = 0; i < game.selectedPoints.length; i++) {
      if ((game.selectedPoints[i] == pointNum) && (pointNum != 0) && (pointNum != 25))
      {
        g.drawImage(pointHighlightImages[(2 * (pointNum % 2) + ((dir == 1) ? 0 : 1))], 
          x, y, 
          anchor);
        if (!simpleMode)
        {
          g.drawImage(stackImages[((dir == -1) ? 1 : 0)], x, 
            y - dir * 7, anchor);

          g.drawImage(badgeImages[i], x, 
            y - dir * 7 + dir * 1, anchor);
        }
      }
    }
    int ySpacing = 8 * dir;
    // At 8 px a checker, a stack taller than height is squeezed: 6 checkers in 40 px need 48, so
    // spacing becomes 40 / 6 = 6 px.
    if (checkers * 8 > height) {
      ySpacing = height / checkers * dir;
    }
    // The arriving checker leaves the plain stack and is drawn after it, one slot further on,
    // because spacing was worked out with it counted.
    if (pointNum == game.animX) {
      checkers--;
    }
    for (int i = 0; i < checkers; i++) {
      drawFrameImage(g, x, y, imageOffset, anchor, 0);
      y += ySpacing;
    }
    if (pointNum == game.animX) {
      if (pointNum == game.animY) {
        drawFrameImage(g, x, y, imageOffset, anchor, blinkPhase);
      } else if ((pointNum != 25) && (pointNum != 0)) {
        drawFrameImage(g, x, y, imageOffset, anchor, blinkPhase);
      }
    }
  }
  
  private static void drawFrameImage(Graphics g, int x, int y, int imageoffset, int anchor, int frame)
  {
    // Frames 0-3 with imageoffset 0 or 1 keep the index within the eight checker images.
    g.drawImage(checkerImages[(imageoffset + frame * 2)], x, y, anchor);
  }

  private static void drawResultMessage(Graphics g)
  {
    if (message != "") {
      return;
    }
    String points = " point";
    if (Math.abs(game.gameResult) > 1) {
      points = " points";
    }
    // A finished match takes precedence over the per-game wording.
    if ((game.matchTarget != 0) && (game.scores[0] >= game.matchTarget))
    {
      UiRenderer.drawMessage(g, "You won " + game.gameResult + points + " and won the match " + game.scores[0] + ":" + game.scores[1] + ".", true);
      return;
    }
    if ((game.matchTarget != 0) && (game.scores[1] >= game.matchTarget))
    {
      UiRenderer.drawMessage(g, "You lost " + -game.gameResult + points + " and lost the match " + game.scores[0] + ":" + game.scores[1] + ".", true);
      return;
    }
    String result = null;
    // gameResult is compared with multiples of cubeValue: 1x is a single game, 2x a gammon, 3x a
    // zalnovio. The sign tells who won, positive meaning the local player.
    if (game.gameResult == game.cubeValue)
    {
      // resigned here means the opponent refused a double, so the game ended at the current cube
      // value.
      if (game.resigned)
      {
        String oppName = "Your opponent";
        if (game.opponentLevel == 1) {
          oppName = AppResources.playerNames[game.opponentIndex];
        }
        result = (oppName + " refuses. You won a " + game.cubeValue + " point game.");
      }
      else
      {
        result = ("You won a " + game.cubeValue + " point game.");
      }
    } else if (game.gameResult == -game.cubeValue)
    {
      result = ("You loose a " + game.cubeValue + " point game.");
    } else if (game.gameResult == 2 * game.cubeValue)
    {
      String oppName = "Your opponent";
      if (game.opponentLevel == 1) {
        oppName = AppResources.playerNames[game.opponentIndex];
      }
      result = (oppName + " is gammoned and lost a " + game.gameResult + " point game.");
    } else {
      if (game.gameResult == -2 * game.cubeValue)
      {
        result = ("You are gammoned and loose a " + -game.gameResult + " point game.");
      } else if (game.gameResult == 3 * game.cubeValue)
      {
        String oppName = "Your opponent";
        if (game.opponentLevel == 1) {
          oppName = AppResources.playerNames[game.opponentIndex];
        }
        result = (oppName + " is backgammoned and lost a " + game.gameResult + " point game.");
      }
      else if (game.gameResult == -3 * game.cubeValue)
      {
        result = ("You are backgammoned and lost a " + -game.gameResult + " point game.");
      }
    }
    // result stays null when gameResult is not 1 to 3 times cubeValue, e.g. 0 with a positive
    // cube, and then nothing is drawn.
    if (result != null)
    {
      String name = AppResources.playerNames[game.opponentIndex];
      if (game.opponentLevel == 0) {
        name = "Your opponent";
      }
      // In a match the running score and a prompt for the next game are appended.
      if (game.matchTarget != 0)
      {
        result += " The score is now You: " + game.scores[0] + ", " + name + ": " + game.scores[1] + " Play the next game in the match?";
      }

      UiRenderer.drawMessage(g, result, true);
    }
  }

  /**
   * Must run before any draw method because it stores the canvas in game. Setting animX, animY and
   * diceOffsets to -1 means no checker animation and no rolling dice show at first. checkerImages
   * gets 8 entries to cover indices 0-7 used by drawFrameImage, and avatars come from /p1.png to
   * /p8.png.
   */
  public static void loadImages(BoardCanvas canvas)
  {
    game = canvas;
    game.animX = -1;
    game.animY = -1;
    Log.debug(game.getHeight() + " " + game.getWidth());
    boardImage = UiRenderer.loadImage(null, "/board.png");
    numberedBoardImage = UiRenderer.loadImage(null, "/boardNumbered.png");
    statisticsImage = UiRenderer.loadImage(null, "/statistics.png");
    UiRenderer.loadImage(null, "/menu.png");
    checkerImages = new Image[8];
    for (int i = 0; i < 8; i++) {
      checkerImages[i] = UiRenderer.loadImage(null, ResourcePaths.chipImages[i]);
    }
    markerImages = new Image[7];
    for (int i = 0; i < 7; i++) {
      markerImages[i] = UiRenderer.loadImage(null, ResourcePaths.buttonImages[i]);
    }
    diceImages = new Image[ResourcePaths.digitImages.length];
    for (int i = 0; i < ResourcePaths.digitImages.length; i++) {
      diceImages[i] = UiRenderer.loadImage(null, ResourcePaths.digitImages[i]);
    }
    UiRenderer.loadImage(null, "/dice.png");
    game.diceOffsets[0] = (game.diceOffsets[1] = -1);
    
    pointHighlightImages = new Image[ResourcePaths.highlightImages.length];
    for (int i = 0; i < ResourcePaths.highlightImages.length; i++) {
      pointHighlightImages[i] = UiRenderer.loadImage(null, ResourcePaths.highlightImages[i]);
    }
    badgeImages = new Image[ResourcePaths.playerBadgeImages.length];
    for (int i = 0; i < ResourcePaths.playerBadgeImages.length; i++) {
      badgeImages[i] = UiRenderer.loadImage(null, ResourcePaths.playerBadgeImages[i]);
    }
    playerAvatars = new Image[8];
    for (int i = 0; i < 8; i++) {
      playerAvatars[i] = UiRenderer.loadImage(null, "/p" + (i + 1) + ".png");
    }
    playerImage = UiRenderer.loadImage(null, "/player.png");
    stackImages = new Image[ResourcePaths.tabImages.length];
    for (int i = 0; i < ResourcePaths.tabImages.length; i++) {
      stackImages[i] = UiRenderer.loadImage(null, ResourcePaths.tabImages[i]);
    }
    diceValueImages = new Image[ResourcePaths.diceImages.length];
    for (int i = 0; i < diceValueImages.length; i++) {
      diceValueImages[i] = UiRenderer.loadImage(null, ResourcePaths.diceImages[i]);
    }
    cubeImages = new Image[ResourcePaths.doubleCubeImages.length];
    for (int i = 0; i < cubeImages.length; i++) {
      cubeImages[i] = UiRenderer.loadImage(null, ResourcePaths.doubleCubeImages[i]);
    }
    splashImage = UiRenderer.loadImage(null, "/splash.png");
    trayHighlightImage = UiRenderer.loadImage(null, "/home_highlight.png");
  }
  
  public static void drawSplash(Graphics g)
  {
    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
  }
  
  /**
   * Draws a player's borne-off checkers in a tray at the bottom for player 0 or the top for player
   * 1. It counts them as 15 minus those on slots 0-24, after mirroring for player 1. Each tray
   * checker sits 2 px right of the last, from x 95, in frame 2 and the player's colour.
   */
  private static void drawBarCheckers(Graphics g, int player)
  {
    int checkersOnBoard = 0;
    int[] flippedPoints = Board.copyPoints(game.board.points);
    if (player == 1) {
      Board.flipBoard(flippedPoints);
    }
    for (int i = 0; i < 25; i++) {
      if (flippedPoints[i] > 0) {
        checkersOnBoard += flippedPoints[i];
      }
    }
    int checkersRemoved = 15 - checkersOnBoard;
    if (player == 0) {
      // For player 0 a selection above 24 is a bear-off, so the tray is highlighted with the badge
      // of the first such selection.
      for (int i = 0; i < game.selectedPoints.length; i++) {
        if (game.selectedPoints[i] > 24)
        {
          g.drawImage(trayHighlightImage, 83, 
            player == 1 ? 1 : 111, Graphics.TOP | Graphics.LEFT);
          
          g.drawImage(badgeImages[i], 85, 
            player == 1 ? 1 : 114, Graphics.TOP | Graphics.LEFT);
          break;
        }
      }
    }
    for (int i = 0; i < checkersRemoved; i++)
    {
      drawFrameImage(g, 93 + i * 2 + 2, 
        player == 1 ? 1 : 112, 1 - (player ^ game.playerColour), Graphics.TOP | Graphics.LEFT, 2);
    }

    // A checker being borne off blinks in the next free tray slot. Its destination is past 24 for
    // player 0 and 0 for player 1, and its source is another slot.
    if ((player == 0) && (game.animX > 24) && (game.animY <= 24))
    {
      drawFrameImage(g, 93 + checkersRemoved * 2 + 2, 
        player == 1 ? 1 : 112, 1 - (player ^ game.playerColour), Graphics.TOP | Graphics.LEFT, 2 + blinkPhase);
    }
    else if ((player == 1) && (game.animX == 0) && (game.animY != 0))
    {
      drawFrameImage(g, 93 + checkersRemoved * 2 + 2, 
        player == 1 ? 1 : 112, 1 - (player ^ game.playerColour), Graphics.TOP | Graphics.LEFT, 2 + blinkPhase);
    }
  }
}
