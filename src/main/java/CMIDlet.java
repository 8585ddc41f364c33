/*
 * Starts the game on the first startApp: it loads the assets and the save, opens main menu screen
 * 0, then runs the canvas loop on its own thread. destroyApp clears the loop's running flag before
 * the MIDlet is released.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class CMIDlet extends MIDlet{
	public static CMIDlet midlet;

	private MainCanvas canvas;

	protected void startApp() {
		// Set first, because MainCanvas.step reaches the MIDlet through this field and the tests
		// wait on it.
		midlet = this;
		// The first start loads the game and opens the main menu; a resume keeps the running loop.
		if (canvas == null) {
			GameState.loadGameAssets();
			MainMenu.init();
			MainMenu.pushScreen(0);
			canvas = new MainCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null)
			canvas.running = false;
		notifyDestroyed();
	}
}
