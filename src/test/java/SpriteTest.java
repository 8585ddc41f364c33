/*
 * Checks popup drawing. The dialog box is drawn with its popup cell only once the delay is over. A
 * repeating animation ends on its last tick. A mirrored entry is drawn offset by the camera.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class SpriteTest{
	/**
	 * The popup sheet's colour, used to find where its 16 by 16 cell landed.
	 */
	private static final int POPUP = 0xC08000;

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	@Test
	public void dialogDrawsItsBoxAndThePopupOnceTheDelayIsOver() {
		GameState.dialogType = 0;
		int y = 254 + Config.extraOffset;
		Image waiting = Image.createImage(240, 320);
		MainMenu.drawDialog(waiting.getGraphics(), 327680, null, 5, false);
		// With a delay of 5 the box is drawn, reaching 58 rows above the bottom, but the popup is
		// not.
		assertEquals(0x402060, Phone.pixel(waiting, 100, 320 - 58));
		assertNotEquals(POPUP, Phone.pixel(waiting, 8, y));

		Image shown = Image.createImage(240, 320);
		MainMenu.drawDialog(shown.getGraphics(), 327680, null, 0, false);
		assertEquals(0x402060, Phone.pixel(shown, 100, 319));
		assertEquals(0xFFFFFF, Phone.pixel(shown, 100, 320 - 59));
		// The 16 by 16 cell centred on (8, y) spans x 0 to 15 and rows y - 8 to y + 7. The pixels
		// just outside that square stay clear.
		assertEquals(POPUP, Phone.pixel(shown, 0, y - 8));
		assertEquals(POPUP, Phone.pixel(shown, 15, y + 7));
		assertNotEquals(POPUP, Phone.pixel(shown, 16, y));
		assertNotEquals(POPUP, Phone.pixel(shown, 8, y - 9));
	}

	@Test
	public void animationEndsOnTheLastTickOfItsLastRepeat() {
		Graphics g = Image.createImage(240, 320).getGraphics();
		// popup type 1: two frames of 4 ticks
		AnimEntry entry = new AnimEntry((short) 0, (short) 1, 0, 0, 0, 0, false, 2, 0);
		for (int tick = 1; tick < 16; tick++)
			assertFalse("tick " + tick, entry.draw(g, 20, 20, 0));
		assertTrue(entry.draw(g, 20, 20, 0));
	}

	@Test
	public void mirroredEntryIsDrawnAtItsPositionLessTheCamera() {
		Image image = Image.createImage(240, 320);
		GameState.cameraX = 10;
		GameState.cameraY = 20;
		// With the camera at (10, 20), the entry at (50, 60) lands at (40, 40), and nothing is
		// drawn at the (200, 200) passed in.
		new AnimEntry((short) 0, (short) 1, 50, 60, 5, 5, true, -1, 0).draw(image.getGraphics(), 200, 200, 0);
		// The camera is reset before the asserts, so a failure can't leave it set for other tests.
		GameState.cameraX = GameState.cameraY = 0;
		assertEquals(POPUP, Phone.pixel(image, 40, 40));
		assertEquals(0xFFFFFF, Phone.pixel(image, 200, 200));
	}
}
