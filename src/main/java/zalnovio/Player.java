package zalnovio;

public abstract class Player
{
  protected BoardCanvas game;
  protected int side;
  
  protected Player(BoardCanvas g, int s)
  {
    this.game = g;
    this.side = s;
  }
  

  public abstract Move chooseMove()
    throws InterruptedException;
  

  /**
   * Wakes threads waiting on the canvas only when autoRoll is 0 and the state is PRE_ROLL; this
   * thread must hold the canvas monitor or notifyAll throws IllegalMonitorStateException.
   */
  public void notifyTurn(int keyCode)
  {
    if ((this.game.autoRoll == 0) && (this.game.state == BoardCanvas.PRE_ROLL)) {
      this.game.notifyAll();
    }
  }
  
  public boolean isAvailable()
  {
    return true;
  }
  
  public void reset() {}
  
  public boolean isEnabled()
  {
    return true;
  }
}
