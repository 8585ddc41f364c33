/*
 * Runs the frame loop on its own thread. Each pass reads input, updates whichever of the menu or
 * the game is up, then paints and waits for that paint before sleeping 60 ms. The running flag is
 * the only stop signal, cleared by destroyApp and by the tests.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable{
	public boolean running = true;

	public MainCanvas() {
		setFullScreenMode(true);
	}

	protected void keyPressed(int keyCode) {
		Input.keyPressed(keyCode);
	}

	public final void run() {
		while (running) {
			step();
			repaint();
			// serviceRepaints blocks until paint returns, so step and paint never overlap.
			serviceRepaints();
			try {
				Thread.sleep(60);
			}
			catch (InterruptedException e) {
			}
		}
	}

	/**
	 * One frame: the menu while a menu screen is up, else the game. A confirmed exit saves and
	 * quits.
	 */
	public final void step() {
		Input.update();
		if (MainMenu.currentScreen >= 0)
			MainMenu.update();
		else
			GameState.update();
		// Checked after the update that may set it, so the save is written in the frame of the
		// confirmation. destroyApp clears running, so the loop ends after this pass.
		if (GameState.archiveConfirmed) {
			GameState.commitSave();
			CMIDlet.midlet.destroyApp(true);
		}
	}

	protected void paint(Graphics g) {
		if (MainMenu.currentScreen >= 0)
			MainMenu.render(g);
		else
			GameState.render(g);
	}
}
