/*
 * Checks the main menu as drawn and driven through Phone: its colours and selected label, cursor
 * wrap over the eight items, line breaking in drawWrappedText, and that pushScreen drops the
 * screens above the one pushed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MainMenuTest{
	@Before
	public void start() throws Exception {
		Phone.start();
	}

	@Test
	public void startShowsTheMainMenu() {
		assertSame(Phone.canvas, Display.getDisplay(CMIDlet.midlet).getCurrent());
		assertEquals(0, MainMenu.currentScreen);
		Image frame = Phone.frame();
		// These two pixels sample the menu background near the top and the bottom bar.
		assertEquals(0x203060, Phone.pixel(frame, 10, 10));
		assertEquals(0x604020, Phone.pixel(frame, 10, 315));
		// the selected label, centred in the band above the bottom bar
		boolean label = false;
		for (int x = 100; x < 140; x++)
			for (int y = 283; y < 283 + Config.fontHeight; y++)
				label |= Phone.pixel(frame, x, y) != 0x604020;
		assertEquals(true, label);
	}

	@Test
	public void cursorWrapsBothWays() throws Exception {
		Phone.select(0);
		Phone.press(Phone.UP);
		// The eight items are numbered 0 to 7.
		assertEquals(7, Phone.cursor());
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.cursor());
	}

	@Test
	public void wrappedTextBreaksAtAmpersandAndClipWidth() {
		javax.microedition.lcdui.Graphics g = Image.createImage(240, 320).getGraphics();
		// Each line advances fontHeight + 2, and the result is the y below the last line, starting
		// from clip[2] = 10. "ab&cd" breaks at the ampersand into two lines. "aaaaaa" in a width
		// of two characters needs three lines.
		int line = Config.fontHeight + 2;
		assertEquals(10 + 2 * line, MainMenu.drawWrappedText(g, "ab&cd", 0, new int[] {-1, 0, 10, 240, 100}, 20));
		int a = Font.getDefaultFont().charWidth('a');
		assertEquals(10 + 3 * line, MainMenu.drawWrappedText(g, "aaaaaa", 0, new int[] {-1, 0, 10, 2 * a, 100}, 20));
	}

	@Test
	public void pushingAScreenOnTheStackDropsThoseAbove() {
		MainMenu.pushScreen(2);
		MainMenu.pushScreen(3);
		MainMenu.pushScreen(0);
		assertEquals(0, MainMenu.currentScreen);
		// only the main menu is painted: no background of the screens above
		assertEquals(0x203060, Phone.pixel(Phone.frame(), 10, 10));
	}
}
