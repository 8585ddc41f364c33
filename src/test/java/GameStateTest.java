/*
 * Drives each main menu item through the headless phone and checks the screens, fields and records
 * it leaves behind. Every test starts on the main menu with no game played and slot 0 saved, so
 * results don't depend on test order. saved and savedSlot read the save record straight from the
 * record store, in the layout commitSave writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import org.junit.Before;
import org.junit.Test;

public class GameStateTest{
	@Before
	public void start() throws Exception {
		Phone.start();
		GameState.hasArchive = false;
		// Writes slot 0 with the current hardMode, so every test starts with no saved game.
		save(0);
	}

	/** Stores the save record {hardMode, slot} as the game left it. */
	static void save(int slot) throws Exception {
		GameState.saveIndex = slot;
		GameState.commitSave();
	}

	static DataInputStream saved() throws Exception {
		// Opened without create, because start has always saved once.
		RecordStore rs = RecordStore.openRecordStore("save", false);
		byte[] record = rs.getRecord(1);
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(record));
	}

	static int savedSlot() throws Exception {
		DataInputStream in = saved();
		in.readBoolean();
		return in.readInt();
	}

	@Test
	public void newGameStartsAtSlotOneOrAsksToDeleteTheSave() throws Exception {
		// With no save, item 0 starts at once: the menu closes to screen -1 and slot 1 is stored.
		Phone.choose(0);
		assertEquals(-1, MainMenu.currentScreen);
		assertEquals(1, savedSlot());
		assertTrue(GameState.hasArchive);

		save(3);
		// With slot 3 saved, a new game first asks on screen 5. BACK keeps the save, and LEFT_SOFT
		// confirms and starts over at slot 1.
		Phone.press(Phone.BACK);
		Phone.choose(0);
		assertEquals(5, MainMenu.currentScreen);
		Phone.press(Phone.BACK);
		assertEquals(0, MainMenu.currentScreen);
		assertEquals(3, savedSlot());
		Phone.choose(0);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(-1, MainMenu.currentScreen);
		assertEquals(1, savedSlot());
	}

	@Test
	public void continueShowsNoSaveOrStartsTheSavedSlot() throws Exception {
		// With slot 0 saved, item 1 shows the no-save notice instead of starting a game.
		Phone.choose(1);
		// the notice darkens the menu without hiding it
		assertEquals(0x131D3A, Phone.pixel(Phone.frame(), 10, 10));
		// Each press runs one frame. The notice outlasts nine of them, and the tenth press closes
		// it.
		for (int i = 0; i < 9; i++)
			Phone.press(Phone.FIRE);
		assertTrue(MainMenu.noSaveShown);
		assertEquals(0, MainMenu.currentScreen);
		Phone.press(Phone.FIRE);
		assertFalse(MainMenu.noSaveShown);

		// With slot 2 saved, continue starts that slot and writes it back unchanged.
		save(2);
		Phone.choose(1);
		assertEquals(-1, MainMenu.currentScreen);
		assertEquals(2, GameState.saveIndex);
		assertEquals(2, savedSlot());
	}

	@Test
	public void rankingListsTheBestTenOrNoRecords() throws Exception {
		// With no records, the ranking screen is screen 1 and rankings is empty. Some pixel on row
		// 165 still differs from the background, so something is drawn there.
		RecordStore.deleteRecordStore("rank");
		Phone.choose(2);
		assertEquals(1, MainMenu.currentScreen);
		assertEquals(0, GameState.rankings.length);
		Image frame = Phone.frame();
		boolean line = false;
		for (int x = 0; x < 240; x++)
			line |= Phone.pixel(frame, x, 165) != 0x204020;
		assertTrue(line);
		Phone.press(Phone.BACK);

		RecordStore rs = RecordStore.openRecordStore("rank", true);
		for (int i = 0; i < 12; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF("P" + i);
			// Scores of i * 7 % 12 * 10 give each value from 0 to 110 once, since 7 and 12 share
			// no factor. 110 comes from i = 5, because 35 % 12 is 11.
			out.writeInt(i * 7 % 12 * 10);
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		rs.closeRecordStore();
		Phone.choose(2);
		assertEquals(12, GameState.rankings.length);
		// All twelve rows are read, but only ten are shown.
		assertEquals(10, GameState.rankList.count());
		assertEquals("110", GameState.rankings[0][2]);
		assertEquals("P5", GameState.rankings[0][1]);
		assertEquals("0", GameState.rankings[11][2]);
		frame = Phone.frame();
		// row one's score "110" in the digit strip, three cells of 6 from x 150
		assertEquals(0xC0C0C0, Phone.pixel(frame, 167, 46));
		assertEquals(0x204020, Phone.pixel(frame, 168, 46));
		Phone.press(Phone.BACK);
		assertEquals(0, MainMenu.currentScreen);
		// Deleted so that no later test starts with ranks.
		RecordStore.deleteRecordStore("rank");
	}

	@Test
	public void moreGamesAsksThePlatformForTheInfoUrl() throws Exception {
		final StringBuffer shown = new StringBuffer();
		// The emulator reports a platform request as a message, and this listener collects its
		// text.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				shown.append(text);
			}
		});
		Phone.choose(3);
		// the emulator shows the request a moment later
		for (int wait = 0; wait < 100 && shown.length() == 0; wait++)
			Thread.sleep(20);
		assertTrue(shown.toString(), shown.toString().endsWith("URL: http://www.studio.example"));
		// The menu is still on screen 0 after the request.
		assertEquals(0, MainMenu.currentScreen);
	}

	@Test
	public void settingsToggleAndAreSavedOnBack() throws Exception {
		// Starts from whatever hardMode is, so the test passes either way.
		boolean hard = GameState.hardMode;
		Phone.choose(4);
		assertEquals(2, MainMenu.currentScreen);
		// FIRE, '5', RIGHT, '4' and LEFT each flip hardMode, since the fire bit and the side-key
		// bit both toggle it. Five flips leave it at the opposite of where it started.
		Phone.press(Phone.FIRE);
		assertEquals(!hard, GameState.hardMode);
		Phone.press('5');
		Phone.press(Phone.RIGHT);
		Phone.press('4');
		assertEquals(hard, GameState.hardMode);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.BACK);
		assertEquals(0, MainMenu.currentScreen);
		// hardMode is put back in memory first, so the reload proves the value came from the
		// record written on BACK.
		GameState.hardMode = hard;
		GameState.loadGameAssets();
		assertEquals(!hard, GameState.hardMode);
		assertEquals(!hard, saved().readBoolean());
	}

	@Test
	public void helpAndAboutScrollAndStartAgainFromTheBottom() throws Exception {
		// Items 5 and 6 open screens 3 and 4.
		for (int item = 5; item <= 6; item++) {
			Phone.choose(item);
			assertEquals(item - 2, MainMenu.currentScreen);
			// Two painted frames leave scrollY at 269, 6 below its start of 275.
			Phone.frame();
			Phone.frame();
			assertEquals(275 - 6, MainMenu.scrollY);
			// Far past the end, one frame resets it to the starting value of 275.
			MainMenu.scrollY = -1000;
			Phone.frame();
			assertEquals(275, MainMenu.scrollY);
			Phone.press(Phone.BACK);
			assertEquals(0, MainMenu.currentScreen);
		}
	}

	@Test
	public void backInTheGameReturnsToTheMenuWithItsImages() throws Exception {
		// The menu images are freed in the game, and the view is black at (10, 10) under the full
		// fade.
		Phone.choose(0);
		assertNull(MainMenu.buttonImages);
		assertEquals(0, Phone.pixel(Phone.frame(), 10, 10));
		Phone.press(Phone.FIRE);
		// One frame brought the count to 69, so the game began at 70, which draws at alpha 255.
		assertEquals(69, GameState.fadeDuration);
		// BACK is the right soft key, which saves the game and brings back the menu with its
		// images.
		Phone.press(Phone.BACK);
		assertEquals(0, MainMenu.currentScreen);
		assertNotNull(MainMenu.buttonImages[0]);
		assertEquals(0x203060, Phone.pixel(Phone.frame(), 10, 10));
	}
}
