/*
 * Checks the exit item, main menu entry 7. With no game played it stops the loop at once. After a
 * game it waits for a confirmation, which saves the slot and stops the loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Quitting destroys the MIDlet, so this runs in a JVM of its own (surefire's reuseForks false). */
public class ExitTest{
	@Test
	public void exitQuitsAtOnceBeforeAGameAndAsksAfterOne() throws Exception {
		Phone.start();
		Phone.canvas.running = true;
		Phone.choose(7);
		Phone.press(Phone.FIRE);
		assertFalse(Phone.canvas.running);

		// after a game 退出 asks: back stays, confirm saves and quits
		GameState.hasArchive = true;
		Phone.press(Phone.BACK);
		Phone.press(Phone.FIRE);
		assertFalse(GameState.archiveConfirmed);
		Phone.canvas.running = true;
		// Set just before confirming, so finding 4 in the record proves the confirmation wrote it.
		GameState.saveIndex = 4;
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(Phone.canvas.running);
		assertEquals(4, GameStateTest.savedSlot());
	}
}
