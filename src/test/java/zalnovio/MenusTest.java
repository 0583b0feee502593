/*
 * Drives the menus with the phone's keys and checks the screen numbers (12 splash, 8 main menu, 9
 * board, 10 in-game menu, 14 Vegas scores), the entries each menu lists, the option toggles, the
 * text forms and the menu drawing. Phone.choose moves down from the current selection, not from
 * the top, so several tests rely on where the last choice left it.
 */
package zalnovio;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zalnovio.Phone.*;

/** Start, the menus, the options and the text screens. */
public class MenusTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null)
            phone.stop();
    }

    @Test
    public void startShowsSplashThenMainMenu() {
        phone = Phone.start();
        // Right after start the splash is shown; the main menu follows, without Continue since no
        // game is in progress.
        assertEquals(12, phone.canvas.screen);
        phone.waitFor("main menu", () -> phone.canvas.screen == 8);
        assertEquals("New game, Vegas scores, Game options, Help, Rules, About, Exit",
                labels(phone.canvas.menu.mainMenu.getItems()));
        phone.key(DOWN, DOWN);
        assertEquals(2, phone.canvas.menu.currentMenu.getSelection());
        // Back up to New game, whose submenu lists the game types; the right soft key leaves it
        // for the main menu.
        phone.key(UP, UP, SELECT);
        assertEquals("Quick game, Match to 5, Match to 15, Vegas Tournament",
                labels(phone.canvas.menu.currentMenu.getItems()));
        phone.key(RIGHT);
        assertSame(phone.canvas.menu.mainMenu, phone.canvas.menu.currentMenu);
    }

    @Test
    public void vegasScoresShowsEmptyTable() {
        phone = Phone.atMenu();
        phone.choose(1);
        assertEquals(14, phone.canvas.screen);
        assertEquals("No highscores yet.", phone.paint().words());
        // Select on the scores screen returns to the main menu.
        phone.key(SELECT);
        assertEquals(8, phone.canvas.screen);
    }

    @Test
    public void optionsChangeColourDifficultyAndAutoRollAndComputerWaitsForKey() {
        phone = Phone.atMenu();
        phone.choose(2);
        assertEquals("Your colour: Blue, Difficulty: Hard, Auto roll: on",
                labels(phone.canvas.menu.currentMenu.getItems()));
        // Select toggles the first option in place; each choose(1) then moves one down from there,
        // to Difficulty and then to Auto roll.
        phone.key(SELECT);
        phone.choose(1);
        phone.choose(1);
        assertEquals("Your colour: Green, Difficulty: Easy, Auto roll: off",
                labels(phone.canvas.menu.currentMenu.getItems()));
        assertEquals(1, phone.canvas.playerColour);
        // difficulty is static, which Phone.start puts back to 2 for each test.
        assertEquals(0, BoardCanvas.difficulty);
        assertEquals(0, phone.canvas.autoRoll);
        phone.key(RIGHT);

        phone.resume(c -> {
            c.state = BoardCanvas.PRE_ROLL;
            c.activePlayer = 1;
            c.board.points = Board.copyPoints(c.initialPoints);
        });
        phone.waitForMessage("Your opponent's turn");
        // After the turn message clears and the pause ends, the computer, with auto roll off, must
        // still have no dice 700 ms later; Select makes it roll.
        phone.waitForMessage("");
        phone.waitFor("a pause", () -> false == phone.canvas.paused);
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertEquals(-1, phone.canvas.dice[0]);
        phone.key(SELECT);
        phone.waitFor("the computer's roll", () -> phone.canvas.dice[0] != -1);
    }

    @Test
    public void helpRulesAndAboutShowTextWithBack() {
        phone = Phone.atMenu();
        phone.choose(3);
        assertTrue(text().startsWith("ROLL: Roll the dice"));
        phone.command("Back");
        phone.waitFor("the menu", () -> phone.display().getCurrent() == phone.canvas);
        // The menu keeps Help selected after Back, so choose(1) reaches Rules and the next one
        // About.
        phone.choose(1);
        assertTrue(text().contains("The object of the game"));
        phone.command("Back");
        phone.waitFor("the menu", () -> phone.display().getCurrent() == phone.canvas);
        phone.choose(1);
        assertTrue(text(), text().contains("Version: 1.0.0"));
        phone.command("Back");
        phone.waitFor("the menu", () -> phone.display().getCurrent() == phone.canvas);
    }

    private String text() {
        phone.waitFor("a form", () -> phone.display().getCurrent() instanceof Form);
        Form form = (Form) phone.display().getCurrent();
        // Each text screen is a Form whose first item is a StringItem holding the whole text.
        return ((StringItem) form.get(0)).getText();
    }

    private void humanToRollAtTheStart() {
        phone = Phone.atMenu();
        phone.resume(c -> {
            c.state = BoardCanvas.PRE_ROLL;
            c.activePlayer = 0;
            c.board.points = Board.copyPoints(c.initialPoints);
        });
        phone.waitForRoll(0);
    }

    @Test
    public void inGameMenuOffersWhatTheStateAllows() {
        humanToRollAtTheStart();
        phone.key(LEFT);
        assertEquals(10, phone.canvas.screen);
        // With the cube in the middle Double is offered; choose(4) is Cancel and goes back to the
        // board.
        assertEquals("Statistics, Main menu, Resign, Double, Cancel",
                labels(phone.canvas.menu.inGameMenu.getItems()));
        phone.choose(4);
        assertEquals(9, phone.canvas.screen);
        phone.inGameMenu("Main menu");
        assertEquals(8, phone.canvas.screen);
        // A game in progress puts Continue first, and Select on it returns to the board.
        assertEquals("Continue", phone.canvas.menu.mainMenu.getItems().elementAt(0).toString());
        phone.key(SELECT);
        assertEquals(9, phone.canvas.screen);
        phone.key(RIGHT);
        phone.waitFor("the roll", () -> phone.canvas.state == 1);
    }

    @Test
    public void mainMenuAfterAFinishedGameStillSelectsAnEntry() {
        humanToRollAtTheStart();
        phone.inGameMenu("Main menu");
        phone.key(UP, RIGHT); // Exit, the last entry, then back to the board
        phone.inGameMenu("Resign");
        phone.waitFor("the end of the game", () -> phone.canvas.state == -1);
        phone.inGameMenu("Main menu");
        assertEquals("New game, Vegas scores, Game options, Help, Rules, About, Exit",
                labels(phone.canvas.menu.mainMenu.getItems()));
        // After the game ends Continue is gone and the list is one entry shorter, yet the
        // selection still lands on Exit.
        assertEquals("Exit", phone.canvas.menu.mainMenu.getSelectedItem().toString());
    }

    @Test
    public void menuOfMoreThanEightEntriesScrollsToTheSelection() {
        phone = Phone.atMenu();
        Screen screen = new Screen();
        // Ten entries with the last one selected draw only 3 to 9, the window that ends at the
        // selection.
        UiRenderer.drawMenu(screen, new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 9, null);
        assertEquals("3 4 5 6 7 8 9", screen.words());
    }
}
