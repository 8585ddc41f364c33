/*
 * Keeps the state that the menu and the game share in static fields, and moves two record stores
 * in and out of them. loadGameAssets must run first: it loads the images once, then reads the save
 * record and the rankings. The save record holds hardMode and saveIndex, and commitSave rewrites
 * it from them. The rank store is only read here, sorted into rankings. While no menu screen is
 * up, MainCanvas calls update and render for the game view.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameState{
	public static Image background;

	public static Image rankImage;

	public static Image rankFont;

	public static SpriteRenderer[] sprites;

	/** Rows of {record id, name, score}, highest score first. */
	public static String[][] rankings = { };

	public static ItemList rankList;

	public static boolean hardMode;

	/** The slot that the save holds; 0 is no saved game. */
	public static int saveIndex;

	public static int selectedSlot;

	/** A game has been played this run, so 退出 asks first. */
	public static boolean hasArchive;

	public static boolean archiveConfirmed;

	public static long fadeDuration;

	public static int dialogType;

	public static int cameraX;

	public static int cameraY;

	private static AnimEntry popup;

	public static final void loadGameAssets() {
		// background also serves as the loaded flag, so a second call only rereads the records. If
		// its load fails it stays null, and the images load again on the next call.
		if (background == null) {
			background = GraphicsUtil.loadImage("bg", true);
			// The popup sheet: type 0 holds the first cell, type 1 alternates both.
			sprites = new SpriteRenderer[] { new SpriteRenderer(GraphicsUtil.loadImage("popup", true), 16, 16, new short[][] { {0, 4}, {0, 4, 1, 4} }) };
		}
		readSave();
		readRankings();
	}

	/** Reads the save record {boolean hardMode, int slot}, if there is one. */
	private static void readSave() {
		try {
			RecordStore rs = RecordStore.openRecordStore("save", true);
			// Only record 1 is used. A new store has no records, and the fields then keep their
			// current values.
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				hardMode = in.readBoolean();
				saveIndex = in.readInt();
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Each record of "rank" is a result {UTF name, int score}. */
	private static void readRankings() {
		Vector rows = new Vector();
		try {
			RecordStore rs = RecordStore.openRecordStore("rank", true);
			RecordEnumeration records = rs.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				String[] row = { String.valueOf(id), in.readUTF(), String.valueOf(in.readInt()) };
				// Insertion sort, highest first: the new row goes after every row with an equal or
				// higher score, so ties keep the order the enumeration gave them. For example,
				// rows scoring 50 and 30 plus a new 30 put the new row at index 2.
				int i = 0;
				while (i < rows.size() && Integer.parseInt(((String[]) rows.elementAt(i))[2]) >= Integer.parseInt(row[2]))
					i++;
				rows.insertElementAt(row, i);
			}
			records.destroy();
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// rankings is replaced only after the loop, so a failure still keeps the rows read so far.
		// With no records it becomes an empty array.
		rankings = new String[rows.size()][];
		rows.copyInto(rankings);
	}

	public static final void refreshSlots() {
		readSave();
		// The selection starts at the stored slot, or at 0 when there is no save.
		selectedSlot = saveIndex;
	}

	public static final void commitSave() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(hardMode);
			out.writeInt(saveIndex);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("save", true);
			// The record is added on the first save and overwritten at id 1 after that, so this
			// code keeps one record in the store.
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forgets the saved game; the setting stays. */
	public static final void clearSlots() {
		saveIndex = 0;
		commitSave();
	}

	/** Starts the game at slot, or at slot 1 for a new game (slot 0). */
	public static final void startGame(int slot) {
		// For example, startGame(0) stores slot 1 and startGame(3) stores slot 3.
		saveIndex = slot == 0 ? 1 : slot;
		hasArchive = true;
		commitSave();
		// The menu images are freed while the game runs. The right soft key in update calls
		// MainMenu.init, after which GameStateTest finds buttonImages set again.
		MainMenu.unloadImages();
	}

	/** Asks the platform for the studio's site, saving first since the platform may close the MIDlet. */
	public static final void openGame(CMIDlet midlet, int slot) {
		saveIndex = slot;
		commitSave();
		try {
			// When platformRequest returns true, the MIDlet must quit before the request is
			// served, so it is destroyed here. When it returns false, the MIDlet keeps running.
			if (midlet.platformRequest(midlet.getAppProperty("MIDlet-Info-URL")))
				midlet.destroyApp(true);
		}
		catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The game itself is not part of this code: its view fades in over the background, and the
	 * right soft key saves and goes back to the main menu.
	 */
	public static final void update() {
		// The count falls by one each frame of the canvas loop and stops at 0.
		if (fadeDuration > 0)
			fadeDuration--;
		// The save is written before the menu returns. pushScreen(0) makes currentScreen
		// non-negative, so this same frame's paint already draws the menu.
		if (Input.isPressed(131072)) {
			commitSave();
			MainMenu.init();
			MainMenu.pushScreen(0);
		}
	}

	public static final void render(Graphics g) {
		// Centred horizontally on a screen 240 pixels wide.
		g.drawImage(background, 120, 0, Graphics.TOP | Graphics.HCENTER);
		// The alpha is fadeDuration * 255 / 70 over black. A count of 70 gives 255, fully black,
		// 69 gives 251, 35 gives 127, and 0 draws no overlay.
		if (fadeDuration > 0)
			GraphicsUtil.drawOverlay(g, 0, 0, 240, 320, (int) (fadeDuration * 255 / 70) << 24);
	}

	/** Draws the name's characters as cells of rankFont, at the left of clip. */
	public static final void drawRankName(Graphics g, String name, int[] clip, int anchor) {
		// Each cell is 8 wide, clip[4] is the cell height, and clip[1] and clip[2] give the start.
		GraphicsUtil.drawSpriteText(g, rankFont, name, clip, 8, clip[4]);
	}

	/** The popup of that type at (x, y), once the dialog has waited its delay out. */
	public static final void drawPopup(Graphics g, byte type, int delay, int x, int y) {
		if (delay > 0)
			return;
		// One AnimEntry, built with the type of the first popup drawn, is kept and drawn again on
		// every later call.
		if (popup == null)
			popup = new AnimEntry((short) 0, type, 0, 0, 0, 0, false, -1, 0);
		popup.draw(g, x, y, 0);
	}
}
