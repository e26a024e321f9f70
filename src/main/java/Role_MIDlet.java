/*
 * Connects the MIDlet lifecycle to a single GameCanvas: the canvas is created on the first start
 * and shown on every start or resume, and pausing forwards to its hideNotify. quitApp runs
 * destroyApp before notifying the platform, and openWebsite asks the platform to open a web page.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Role_MIDlet extends MIDlet {

  //游戏画布
  GameCanvas canvas;

  public Role_MIDlet() {
  }

  /**开始游戏<br>
   * 由pauseApp恢复过来时会再调用本方法
   */
  protected void startApp() throws MIDletStateChangeException {
    // Resuming also calls startApp, so the existing canvas is kept rather than built again.
    if (canvas == null) {
      canvas = new GameCanvas(this);
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  /** 暂停游戏应对接的事件处理<br>
   * 比如：打电话，有短信进来等 重新开始游戏时，会调用startApp()
   */
  protected void pauseApp() {
    canvas.hideNotify();
  }

  /**动作结束应对的处理<br>
   *
   * @throws MIDletStateChangeException
   */
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  }

  /**完全退出游戏
   *
   */
  protected void quitApp() {
    try {
      destroyApp(false);
    } catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
    notifyDestroyed();
  }

  /**打开游戏网站的链接
   *
   */
  public void openWebsite() {
    try {
      platformRequest("http://portal.example/gamecms/go/jpgd");
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
  }
}
