/*
 * Runs the MIDlet lifecycle around one game canvas. The first startApp builds the game screen,
 * keeps it in static fields and shows it. Later starts call showNotify and send app event 2, pause
 * calls hideNotify and sends event 1, and destroy shuts down saved data, then sends event 3.
 */
package Default;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.Globals;

public class CricketMidlet extends MIDlet {
  private static CricketMidlet instance = null;

  public static GameCanvas canvas;
  public static Display display;
  public static MIDlet midletContext;

  public static CricketMidlet getInstance() {
    return instance;
  }
  
  public CricketMidlet() {
    instance = this;
    midletContext = this;
  }

  public void startApp() {
    if (canvas == null) {
      canvas = new GameScreen(this);
      getAppProperty("More-Games-String");
      display = Display.getDisplay(this);
      display.setCurrent(canvas);
    } else {
      canvas.showNotify();
      canvas.handleAppEvent(2);
    }
  }

  public void pauseApp() {
    canvas.hideNotify();
    canvas.handleAppEvent(1);
  }

  public void destroyApp(boolean unconditional) {
    try {
      // An exception from the shutdown is swallowed so the canvas still receives event 3.
      Globals.saveData.shutdown();
    } catch (Exception e) {
    }
    canvas.handleAppEvent(3);
  }
}
