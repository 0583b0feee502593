/*
 * Keeps the game's menu tree and turns key presses into game actions. buildMainMenu must run
 * first, because it stores the BoardCanvas that every other method reads and writes. paintMainMenu
 * draws the children of currentMenu, and paintInGameMenu draws the popup that buildInGameMenu
 * fills from the game's current state. handleKey moves the selection, goes down into submenus or
 * back up to the parent, and acts on the chosen code. It mostly does this by setting game.screen
 * or by calling the game directly. The state field records whether a game can be resumed, and it
 * controls the Continue entry, the soft keys and where Back leads.
 */
package zalnovio.menu;

import zalnovio.BoardCanvas;
import zalnovio.BoardPainter;
import zalnovio.HumanPlayer;
import zalnovio.Move;
import zalnovio.UiRenderer;
import zalnovio.utils.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {
	/**
	 * Items are found by these codes: handleKey switches on them, and MenuItem.insertItem and
	 * removeItem match them. Each code must therefore be unique. Only MENU_NEW_GAME and
	 * MENU_OPTIONS break out of the inner switch, so only they lead into a submenu.
	 */
	final static int
		MENU_CONTINUE	= 11,
		MENU_NEW_GAME		= -1,
		MENU_NEW_GAME_QUICK	= 110,
		MENU_NEW_GAME_MATCH5 = 111,
		MENU_NEW_GAME_MATCH15 = 112,
		MENU_NEW_GAME_VEGAS = 113,
		MENU_SCORES		= 131,
		MENU_OPTIONS	= -10,
		MENU_OPTIONS_SIDE = -3,
		MENU_OPTIONS_DIFFICULTY = -4,
		MENU_OPTIONS_DICE		= -5,
		MENU_HELP		= 14,
		MENU_RULES		= 15,
		MENU_ABOUT		= 16,
		MENU_EXIT		= 201,

		// in-game menu codes
		MENU_STATISTICS 	= 301,
		MENU_STATISTICS_TOURNAMENT	= 3011,
		MENU_MAIN			= 302,
		MENU_HINT			= 303,
		MENU_RESIGN			= 304,
		MENU_DOUBLE			= 305,
		MENU_UNDO			= 306,
		MENU_CANCEL			= 307;

	/**
	 * Null until buildMainMenu runs; every other method uses it without a check.
	 */
	public BoardCanvas game;

    /**
     * The items currently shown and navigated; it starts at the root and moves as submenus are
     * entered or left.
     */
    public MenuItem mainMenu = new MenuItem(-1, ""), currentMenu = mainMenu;
	public Image backgroundImage = null;
	public MenuItem inGameMenu = new MenuItem(-1, "");
	
	/**
	 * 1 means a game can be resumed; any other value hides Continue and sends Back at the root to
	 * screen 8.
	 */
	public int state = -1;

	/**
	 * Rebuilt before each use because the entries depend on the live game. clear also resets the
	 * selection to the first entry.
	 */
	public final void buildInGameMenu() {
		inGameMenu.clear();
		inGameMenu.addItem(new MenuItem(MENU_STATISTICS, "Statistics"));
		// A level above 0 marks a tournament game; the quick and match entries in handleKey set it
		// to 0.
		if (game.opponentLevel > 0) {
			inGameMenu.addItem(new MenuItem(MENU_STATISTICS_TOURNAMENT, "Tournament statistics"));
		}			
		inGameMenu.addItem(new MenuItem(MENU_MAIN, "Main menu"));
		if (game.isHumanMoving()) {
			inGameMenu.addItem(new MenuItem(MENU_HINT, "Hint"));
		}
		if (game.canRoll())
			inGameMenu.addItem(new MenuItem(MENU_RESIGN, "Resign"));
		if (game.canDouble())
			inGameMenu.addItem(new MenuItem(MENU_DOUBLE, "Double"));		
		if (game.isHumanMoving())
			inGameMenu.addItem(new MenuItem(MENU_UNDO, "Undo"));
		inGameMenu.addItem(new MenuItem(MENU_CANCEL, "Cancel"));
	}
	
	public final void buildMainMenu(BoardCanvas bc) {
		mainMenu.clear();
		game = bc;
		MenuItem newGame = new MenuItem(MENU_NEW_GAME, "New game");
		buildNewGameMenu(newGame);
		mainMenu.addItem(newGame);

		MenuItem scores = new MenuItem(MENU_SCORES, "Vegas scores");
		mainMenu.addItem(scores);

		MenuItem options = new MenuItem(MENU_OPTIONS, "Game options");
		buildOptionsMenu(options);
		mainMenu.addItem(options);
		
		mainMenu.addItem(new MenuItem(MENU_HELP, "Help"));
		mainMenu.addItem(new MenuItem( MENU_RULES, "Rules"));
		mainMenu.addItem(new MenuItem(MENU_ABOUT, "About"));		
		mainMenu.addItem(new MenuItem( MENU_EXIT, "Exit"));

		// The root must already hold its children here, because insertItem reads the existing
		// first entry.
		updateContinueItem();

		loadBackground("/menu.png");
	}

	/**
	 * insertItem only adds Continue when the first entry has a different code, so repeated calls
	 * with state 1 still leave a single Continue at the top.
	 */
	public final void updateContinueItem() {
		if (state == 1) {
			mainMenu.insertItem(0, new MenuItem(MENU_CONTINUE, "Continue"));
		} else {
			mainMenu.removeItem(MENU_CONTINUE);
		}
	}
	
	private static void buildNewGameMenu(MenuItem newGame) {
		newGame.addItem(new MenuItem( MENU_NEW_GAME_QUICK, "Quick game"));
		newGame.addItem(new MenuItem( MENU_NEW_GAME_MATCH5, "Match to 5"));
		newGame.addItem(new MenuItem( MENU_NEW_GAME_MATCH15, "Match to 15"));
		newGame.addItem(new MenuItem(MENU_NEW_GAME_VEGAS, "Vegas Tournament"));
	}
	/**
	 * Cleared and refilled so that each option label shows the game's current value. handleKey
	 * calls it again each time the options submenu is entered.
	 */
	private void buildOptionsMenu(MenuItem options) {
		options.clear();
		OptionItem side = new OptionItem(MENU_OPTIONS_SIDE, "Your colour:");
		side.addChoice(0, "Blue");
		side.addChoice(1, "Green");
		// If the stored value matches no choice, the label stays on the first choice added.
		side.selectValue(game.playerColour);
		options.addItem(side);

		OptionItem difficulty = new OptionItem(MENU_OPTIONS_DIFFICULTY, "Difficulty:");
		difficulty.addChoice(0, "Easy");
		difficulty.addChoice(1, "Medium");
		difficulty.addChoice(2, "Hard");
		difficulty.selectValue(BoardCanvas.difficulty);
		options.addItem(difficulty);

		OptionItem autoRoll = new OptionItem(MENU_OPTIONS_DICE, "Auto roll:");
		autoRoll.addChoice(1, "on");
		autoRoll.addChoice(0, "off");
		autoRoll.selectValue(game.autoRoll);
		options.addItem(autoRoll);
	}
	
	private void loadBackground(String path) {
		backgroundImage = UiRenderer.loadImage(null, path);
		// UiRenderer keeps the canvas in a static field, which is shared by every later draw call.
		UiRenderer.canvas = game;
	}	
	
	public final void paintMainMenu(Graphics g) {
		// The labels are copied into a fresh array on every paint, so changes made by nextChoice
		// show up at the next repaint.
		String[] items = new String[currentMenu.getItems().size()];
		for (int i = 0; i < currentMenu.getItems().size(); i++)
			items[i] = currentMenu.getItems().elementAt(i).toString();

		UiRenderer.drawMenu(g, items, currentMenu.getSelection(), backgroundImage);

		// The middle soft key changes only at the root when no game can be resumed, because there
		// Back has nowhere to return to.
		if ((currentMenu.getParent() == null) &&
				(state != 1)) {
			UiRenderer.drawSoftKeys(g, 0, -1, 0);
		} else {
			UiRenderer.drawSoftKeys(g, 0, 3, 0);
		}
	}

	public final void paintInGameMenu(Graphics g) {
		String[] items = new String[inGameMenu.getItems().size()];
		for (int i = 0; i < inGameMenu.getItems().size(); i++)
			items[i] = inGameMenu.getItems().elementAt(i).toString();

		UiRenderer.drawPopupMenu(g, items, inGameMenu.getSelection());
		UiRenderer.drawSoftKeys(g, 0, 3, 1);
	}


	/**
	 * Codes -3 and -2 move the selection forward, -4 and -1 move it back, -6 and -5 activate the
	 * selected item, and -7 goes back. Both moves wrap around at the ends, and any other code is
	 * ignored.
	 */
	public final void handleKey(int keyCode) {
		Log.log("Menu key " + keyCode);

		switch (keyCode) {
		case -3:
		case -2:
			currentMenu.selectNext();
			break;
		case -4:
		case -1:
			currentMenu.selectPrevious();
			break;
		case -6:
		case -5:
		    Log.log("current menu code "+currentMenu.getSelectedCode());
			// An empty currentMenu makes this lookup throw from Vector.elementAt.
			switch (currentMenu.getSelectedCode()) {
			case MENU_CANCEL:
				game.screen = 9;
				return;
			case MENU_CONTINUE:
				game.screen = 9;
				BoardPainter.setTurnState(game.state);
				game.paused = false;
				// notifyAll requires the caller to hold the lock on game, or it throws
				// IllegalMonitorStateException. Here it wakes any thread waiting on that lock
				// after the pause is lifted.
				game.notifyAll();
				return;
			case MENU_NEW_GAME:
				break;
			case MENU_NEW_GAME_QUICK:
				game.opponentLevel = 0;
				// The number passed selects the match length: 0 for a quick game, 5 and 15 for
				// matches. The Vegas entry calls startMatch instead and leaves opponentLevel as it
				// is.
				game.startRound(0);
				game.cancelWait();
				return;
			case MENU_NEW_GAME_MATCH5:
				game.opponentLevel = 0;
				game.startRound(5);
				game.cancelWait();
				return;
			case MENU_NEW_GAME_MATCH15:
				game.opponentLevel = 0;
				game.startRound(15);
				game.cancelWait();
				return;
			case MENU_NEW_GAME_VEGAS:
				game.startMatch(1);
				game.cancelWait();
				return;
			case MENU_HINT:
				game.screen = 9;
				((HumanPlayer)(game.players[0])).pendingMove = new Move(5);
				game.notifyAll();
				return;
			case MENU_RESIGN:
				game.screen = 9;
				// Resign, Double and Undo go through the game's own key handling, using these
				// fixed codes, instead of being acted on here.
				game.keyPressed(-1000386);
				return;
			case MENU_DOUBLE:
				game.screen = 9;
				game.keyPressed(-1000385);
				return;
			case MENU_UNDO:
				game.screen = 9;
				game.keyPressed(-1000387);
				return;
			case MENU_SCORES:
				game.screen = 14;
				return;
			case MENU_OPTIONS:
				// Refreshes the option labels, then the break below enters the options submenu.
				buildOptionsMenu(currentMenu.getSelectedItem());
				break;
			case MENU_OPTIONS_SIDE:
				// nextChoice moves the option on by one and returns its value. saveString is then
				// rebuilt from game.toString so that the change is stored with the game.
				game.playerColour = ((OptionItem)currentMenu.getSelectedItem()).nextChoice();
				game.saveString = game.toString();
				return;
			case MENU_OPTIONS_DIFFICULTY:
				BoardCanvas.difficulty = ((OptionItem)currentMenu.getSelectedItem()).nextChoice();
				game.saveString = game.toString();
				return;
			case MENU_OPTIONS_DICE:
				game.autoRoll = ((OptionItem)currentMenu.getSelectedItem()).nextChoice();
				game.saveString = game.toString();
				return;
			case MENU_EXIT:
				game.game.quit();
				return;
			case MENU_HELP:
				game.game.showMenu("Help");
				return;
			case MENU_RULES:
				game.game.showMenu("Rules");
				return;
			case MENU_ABOUT:
				game.game.showMenu("About");
				return;
			case MENU_STATISTICS:
				game.screen = 11;
				return;
			case MENU_STATISTICS_TOURNAMENT:
				game.screen = 13;
				return;
			case MENU_MAIN:
				// If the game itself has no state left, Continue is removed before the root is
				// shown.
				if (game.state == -1)
					state = -1;
				updateContinueItem();
				currentMenu = mainMenu;
				game.screen = 8;
				return;
			default:
				return;
			}

			// only the submenu entries get here: descend into them
			currentMenu = currentMenu.getSelectedItem();
			break;
		case -7:
			// At the root there is no parent to return to, so Back leaves the menu instead: to
			// screen 9 when a game can be resumed, otherwise to screen 8.
			if (currentMenu.getParent() == null) {
				if (state == 1)
					game.screen = 9;
				else
					game.screen = 8;
			} else {
				currentMenu = currentMenu.getParent();
			}
			break;
		}
	}


}
