package zh.system;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Scene;
import unnamed.GameCanvas;

/**
 * It is a custom MIDlet class
 */
public class GameMIDlet extends MIDlet
{
  public GameMIDlet(Scene cur)
  {
    // These statics are overwritten per construction; the last GameMIDlet built wins.
    instance = this;
    display = Display.getDisplay(this);

    canvas = new GameCanvas();
    canvas.setScreen(cur);
    display.setCurrent(canvas);
  }

  /**
   * MIDP calls startApp on first launch and again after each resume from pauseApp, so the loop
   * restarts here.
   */
  public void startApp() throws MIDletStateChangeException
  {
    canvas.startLoop();
  }

  public void pauseApp()
  {
    canvas.stopLoop();
    canvas.screen.onPause();
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
  }

  /**
   * It is a effort to exit the game correctly
   */
  public void gameExit()
  {
    try
    {
      // notifyDestroyed does not invoke destroyApp, so cleanup is run by hand first.
      destroyApp(true);
      notifyDestroyed();
    } catch (MIDletStateChangeException e)
    {
      // oops! the system refused to exit
      // so we should reset the close flag
      canvas.exitRequested = false;
      canvas.startLoop();
    }
  }

  public static GameMIDlet instance;
  public static Display display;
  public static GameCanvas canvas;

  private static boolean logEnabled = false;

  /*
   * console output
   */
  public static void cout(String str)
  {
    // Unlike testout, this prints only while logEnabled is set.
    if (logEnabled)
      System.out.println(str);
  }

  public static void testout(String str)
  {
    System.out.println(str);
  }
}
