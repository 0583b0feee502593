/*
 * Hosts the game as a MIDlet. On the first startApp it restores the canvas and high scores from
 * two record stores, or creates fresh ones, then runs the canvas's game loop on gameThread and
 * displays it. Later startApp and pauseApp calls only toggle the canvas's paused flag. destroyApp
 * stops the loop and writes the canvas's last saveString and the serialized scores to record 1 of
 * their stores.
 */
package zalnovio;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* The MIDlet.
*/
public class Game extends MIDlet
{
  Display display;
  BoardCanvas canvas = null;
  public Thread gameThread = null;
  HighScores scores;
  AppResources resources = new AppResources();

  RecordStore stateStore = null;
  RecordStore scoreStore = null;

  /**
   * Resume the MIDlet.
   * @throws javax.microedition.midlet.MIDletStateChangeException 
   */
  protected void startApp()
    throws MIDletStateChangeException
  {
    // canvas is null only on the first start; a resume after pauseApp takes the else branch.
    if (canvas == null)
    {
      canvas = loadGame();
      scores = loadScores();
      if (canvas == null)
        canvas = new BoardCanvas(this);
      if (scores == null)
        scores = new HighScores();
      
      try
      {
        // Starting paused means the loop shows the splash screen and then waits for a key press
        // before playing.
        canvas.paused = true;
        gameThread = new Thread(canvas);
        gameThread.start();
      }
      catch (Error e)
      {
        destroyApp(false);
        notifyDestroyed();
        return;
      }
      display = Display.getDisplay(this);
      display.setCurrent(canvas);
      canvas.repaint();
    }
    else
    {
      canvas.paused = false;
    }
  }

  /**
   * Pause the MIDlet.
   */
  protected void pauseApp()
  {
    canvas.paused = true;
  }

  /**
   * End the MIDlet.
   */
  public final void quit()
  {

    try
    {
      destroyApp(false);
    }
    catch (MIDletStateChangeException e)
    {
    }
    notifyDestroyed();
  }

  /**
   * Stop the game thread and save the game.
   * @param unconditional MIDlet state.
   * @throws javax.microedition.midlet.MIDletStateChangeException 
   */
  protected void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    // stopped ends the run loop after its current iteration. The saved game is the canvas's last
    // snapshot, not its live fields.
    canvas.paused = true;
    canvas.stopped = true;
    saveGame(canvas);
  }

  private BoardCanvas loadGame()
  {
    try
    {
      // Any failure returns null, whether the record is missing or the text fails to parse in
      // restoreState, so startApp then creates a new canvas.
      this.openStores(1);
      String str = new String(stateStore.getRecord(1));
      
      stateStore.closeRecordStore();
      Enumeration e = zalnovio.utils.StringSplitter.split(str, "&").elements();
      BoardCanvas bc = new BoardCanvas(this);
      bc.restoreState(e);
      zalnovio.utils.Log.info("Game loaded.");
      return bc;
    }
    catch (Exception e)
    {
      // An empty store fails at record 1 while still open.
      try
      {
        stateStore.closeRecordStore();
      }
      catch (Exception ignored)
      {
      }
      return null;
    }
  }

  private HighScores loadScores()
  {
    try
    {
      this.openStores(2);
      String str = new String(scoreStore.getRecord(1));
      System.out.println("SAVED scores " + str);
      
      scoreStore.closeRecordStore();
      
      HighScores sc = new HighScores();
      sc.load(str);
      return sc;
    }
    catch (Exception e)
    {
      // An empty store fails at record 1 while still open.
      try
      {
        scoreStore.closeRecordStore();
      }
      catch (Exception ignored)
      {
      }
      return null;
    }
  }
  
  private void saveGame(BoardCanvas bc)
  {
    try
    {
      // 2 | 1 opens both stores. On a first save setRecord throws InvalidRecordIDException, and
      // addRecord creates the record; in a new store that record gets ID 1, which the load methods
      // read.
      this.openStores(2 | 1);
      String bd = bc.saveString;
      String sc = scores.serialize();
      
      try
      {
        stateStore.setRecord(1, bd.getBytes(), 0, bd.getBytes().length);
      }
      catch (InvalidRecordIDException e)
      {
        stateStore.addRecord(bd.getBytes(), 0, bd.getBytes().length);
      }
      stateStore.closeRecordStore();
      
      try
      {
        scoreStore.setRecord(1, sc.getBytes(), 0, sc.getBytes().length);
      }
      catch (InvalidRecordIDException e)
      {
        scoreStore.addRecord(sc.getBytes(), 0, sc.getBytes().length);
      }
      scoreStore.closeRecordStore();
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
  }
  
  /**
   * Bit 1 selects the game-state store and bit 2 the high-score store. A store that fails to open
   * is deleted and recreated, discarding its data.
   */
  private void openStores(int which) throws RecordStoreException
  {
    if ((which&1) > 0)
    {
      try
      {
        stateStore = RecordStore.openRecordStore("BKG7", true);
      }
      catch (RecordStoreException e)
      {
        RecordStore.deleteRecordStore("BKG7");
        stateStore = RecordStore.openRecordStore("BKG7", true);
      }
    }
    if ((which&2) > 0)
    {
      try
      {
        scoreStore = RecordStore.openRecordStore("BKG-HS7", true);
      }
      catch (RecordStoreException e)
      {
        RecordStore.deleteRecordStore("BKG-HS7");
        scoreStore = RecordStore.openRecordStore("BKG-HS7", true);
      }
    }
  }
  
  /**
   * Replaces the canvas on the display with an info screen; showBoard switches back and repaints.
   */
  public final void showMenu(String str)
  {
    zalnovio.menu.InfoScreen info = new zalnovio.menu.InfoScreen(this,str);
    display.setCurrent(info);    
  }
  
  public final void showBoard()
  {
    display.setCurrent(canvas);
    canvas.repaint();
  }
}
