package zalnovio;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameJobsTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null)
            phone.stop();
    }

    private static String labels(Vector items) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.size(); i++)
            b.append(items.elementAt(i)).append(i + 1 < items.size() ? ", " : "");
        return b.toString();
    }

    @Test
    public void startShowsSplashThenMainMenu() {
        phone = Phone.start();
        assertEquals(12, phone.canvas.screen);
        phone.waitFor("main menu", () -> phone.canvas.screen == 8);
        assertEquals("New game, Vegas scores, Game options, Help, Rules, About, Exit",
                labels(phone.canvas.menu.mainMenu.getItems()));
        phone.key(-2, -2);
        assertEquals(2, phone.canvas.menu.currentMenu.getSelection());
        phone.key(-1, -1, -5);
        assertEquals("Quick game, Match to 5, Match to 15, Vegas Tournament",
                labels(phone.canvas.menu.currentMenu.getItems()));
        phone.key(-7);
        assertEquals(phone.canvas.menu.mainMenu, phone.canvas.menu.currentMenu);
    }
}
