/*
 * Starts the MIDlet once per JVM in the emulator's headless mode on a 240 by 320 screen, then
 * stops its loop so the tests drive the frames. press queues a key and runs one step, frame paints
 * into an offscreen image, and pixel reads one colour back. start also returns to the main menu
 * before each test.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * The MIDlet started once in MicroEmulator's Headless mode, its loop stopped so that the tests
 * run its frames themselves.
 */
final class Phone{
	/**
	 * Key codes as Input maps them. BACK is the right soft key.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, BACK = -7;

	static MainCanvas canvas;

	static synchronized void start() throws Exception {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "CMIDlet", "--propertiesjad", "src/main/jad/menu.jad"});
			// startApp runs on the emulator's thread, so this waits until the canvas is the
			// current display.
			while (CMIDlet.midlet == null || Display.getDisplay(CMIDlet.midlet).getCurrent() == null)
				Thread.sleep(50);
			canvas = (MainCanvas) Display.getDisplay(CMIDlet.midlet).getCurrent();
			// The loop thread exits at its next check. The sleep lets a frame that is already
			// running finish before the tests step by hand.
			canvas.running = false;
			Thread.sleep(300);
		}
		// Each BACK runs one frame, repeated until the main menu is up.
		while (MainMenu.currentScreen != 0)
			press(BACK);
	}

	/** One key press, seen by one frame of the loop. */
	static void press(int keyCode) {
		Input.keyPressed(keyCode);
		canvas.step();
	}

	/** Moves the main menu's cursor to item. */
	static void select(int item) throws Exception {
		while (cursor() != item)
			press(DOWN);
	}

	static void choose(int item) throws Exception {
		select(item);
		press(FIRE);
	}

	static int cursor() throws Exception {
		Field state = MainMenu.class.getDeclaredField("mainMenuState");
		state.setAccessible(true);
		// Byte 0 of MainMenu's private mainMenuState is the cursor, read by reflection.
		return ((byte[]) state.get(null))[0];
	}

	static Image frame() {
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so that colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}
}
