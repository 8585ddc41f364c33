/*
 * Runs the front-end menus as a stack of numbered screens. update handles input only for the top
 * screen, while render draws every stacked screen from bottom to top. pushScreen and popScreen
 * move between screens, and pushScreen runs each screen's entry setup. Menu cursors live in
 * three-byte state arrays read by handleInput. Text pages scroll through drawWrappedText, with
 * computeAnchor placing each line.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu{
	/**
	 * Only rows whose first value is negative are used; buildFrameMap keys them by row index and
	 * reads [4] and [5] as width and height.
	 */
	private static final short[][] slotTable = { };

	/**
	 * Each innermost array is a flat run of triples {slot row index, x, y}.
	 */
	public static final short[][][][] frameData = { };

	/**
	 * Keys are packed (i,j,k) indices of frameData; values are arrays of {slot[0], left, top,
	 * width, height} boxes.
	 */
	private static Hashtable frameMap;

	public static int currentScreen = -1;

	/**
	 * Fifteen slots, -1 marks an unused slot; stackTop -1 means the stack is empty.
	 */
	private static int[] screenStack = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

	private static int stackTop = -1;
	
	private static final String[] optionNames = { "xx", "yy" };
	
	/**
	 * Layout shared by every state array: [0] selected index, [1] item count, [2] input mode.
	 */
	private static byte[] optionState = new byte[3];

	private static final String[] mainMenuLabels = { "新游戏", "继续游戏", "排行榜", "更多游戏", "设置", "帮助", "关于", "退出" };
	
	private static byte[] mainMenuState = new byte[3];

	private static boolean exitConfirm;

	public static boolean noSaveShown;

	/**
	 * Number of updates the no-save notice stays up; updateMain counts it down.
	 */
	public static int dialogTimer;

	/**
	 * Clip and origin for scrolling pages as {id, x, y, width, height}; [4] is also the starting
	 * scroll offset.
	 */
	public static int[] scrollRect = { -1, 5, 5, 230, 275 };

	public static int scrollY;
	
	public static int frameCounter;
	
	public static Image dlgImage;
	
	public static Image dlgImage2;

	/**
	 * Each box is {id, x, y, width, height}; getHitBoxes picks one group by state code. The last
	 * group has a single box, so drawDialog shows no popup for it.
	 */
	private static int[][][] hitBoxes = { { {-1, 8, 273, 224, 44}, {-1, 0, 246, 16, 16} }, { {-1, 0, 0, 240, 58}, {-1, 224, 246, 16, 16} }, { {-1, 0, 262, 240, 58}, {-1, 0, 246, 16, 16 } }, { {-1, 50, 140, 136, 36} } };
	
	public static Image[] buttonImages;
	
	public static String[] buttonImageNames = { "menu", "queding" };
	static {
		buildFrameMap();
		setState(optionState, optionNames.length, 0);
		setState(mainMenuState, mainMenuLabels.length, 0);
	}

	private static void setState(byte[] state, int count, int mode) {
		state[0] = 0;
		// The count is stored as a byte, so a list must stay under 128 items.
		state[1] = (byte) count;
		state[2] = (byte) mode;
	}

	private static int handleInput(byte[] state) {
		int result = 0;

		// Moving back from index 0 wraps to the last item. For example, with a count of 8, index 0
		// becomes 7, and moving forward from 7 returns to 0.
		if (state[2] == 0 && Input.isPressed(4) || state[2] == 1 && Input.isPressed(4))

			state[0] = --state[0] < 0 ? (byte)(state[1] - 1) : state[0];
		if (state[2] == 0 && Input.isPressed(8) || state[2] == 1 && Input.isPressed(8))
			state[0] = ++state[0] > state[1] - 1 ? 0 : state[0];
		// Tested before the back key, so if both are pressed in one update the result is -1.
		if (Input.isPressed(327680))
			result =  -1;
		
		else if (Input.isPressed(131072)) {
			result =  -2;
		}
		return result;
	}

	public static final void init() {
		loadImages();
	}

	private static void buildFrameMap() {
		frameMap = new Hashtable();

		Hashtable slotById = new Hashtable();

		for (int i=0; i<slotTable.length; i++) {
			if (slotTable[i][0] < 0) {

				slotById.put(String.valueOf(i), slotTable[i]);
			}
		}
		// With no usable slot rows, nothing can match, so frameMap stays empty.
		if (slotById.size() == 0)
			return;
		
		for (int i=0; i<frameData.length; i++) {
			for (int j=0; j<frameData[i].length; j++) 
				for (int k=0; k<frameData[i][j].length; k++) {
					Vector entries = new Vector();
					// Entries are read in triples; a trailing partial triple is ignored.
					int count = frameData[i][j][k].length / 3;
					if (count == 0) {

						count = 1;
					}
					for (int e=0; e<count; e++) {
						String key = String.valueOf(frameData[i][j][k][e * 3]);
						if (slotById.containsKey(key)) {
							short[] slot = (short[])slotById.get(key);

							short    off  = slot[0];
							short[]  size = { slot[4], slot[5] };
							short posX = frameData[i][j][k][e * 3 + 1];
							short posY = frameData[i][j][k][e * 3 + 2];

							// Positions are centres relative to the screen middle (120,160). A
							// slot 40 wide at x=0 gets left edge 0 - 20 + 120 = 100.
							entries.addElement( 
									new int[] {
											off,
											posX - (size[0] >> 1) + 120,
											posY - (size[1] >> 1) + 160,
											size[0],
											size[1]
									}
							);
						}
					}
					if (entries.size() != 0) {
						int[][] states = new int[entries.size()][5];
						for (int e=0; e<states.length; e++) {
							states[e] = (int[])entries.elementAt(e);
						}
						// Example: i=1, j=2, k=3 packs to 65536 + 512 + 3 = 66051. This is unique
						// only while j and k stay below 256.
						frameMap.put(String.valueOf((i<<16)|(j<<8)|k), states);
					}
				}
			}
	}

	/**
	 * d is {id, x, y, w, h}. This returns the point on that rectangle named by a Graphics anchor.
	 * Any other anchor returns (0,0).
	 */
	private static int[] computeAnchor(int[] d, int anchor) {
		int[] pt = new int[2];
		switch (anchor) {
		case Graphics.VCENTER | Graphics.HCENTER:
			// Example: d = {-1, 10, 20, 100, 40} gives the centre (60, 40).
			pt[0] = d[1] + (d[3] >> 1);
			pt[1] = d[2] + (d[4] >> 1);
			break;
		case Graphics.VCENTER | Graphics.LEFT:
			pt[0] = d[1];
			pt[1] = d[2] + (d[4] >> 1);
			break;
		case Graphics.VCENTER | Graphics.RIGHT:
			pt[0] = d[1] + d[3];
			pt[1] = d[2] + (d[4] >> 1);
			break;
		case Graphics.TOP | Graphics.HCENTER:
			pt[0] = d[1] + (d[3] >> 1);
			pt[1] = d[2];
			break;
		case Graphics.TOP | Graphics.LEFT:
			pt[0] = d[1];
			pt[1] = d[2];
			break;
		case Graphics.TOP | Graphics.RIGHT:
			pt[0] = d[1] + d[3];
			pt[1] = d[2];
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			pt[0] = d[1] + (d[3] >> 1);
			pt[1] = d[2] + d[4];
			break;
		case Graphics.BOTTOM | Graphics.LEFT:
			pt[0] = d[1];
			pt[1] = d[2] + d[4];
			break;
		case Graphics.BOTTOM | Graphics.RIGHT:
			pt[0] = d[1] + d[3];
			pt[1] = d[2] + d[4];
			break;
		case Graphics.BASELINE | Graphics.HCENTER:
			pt[0] = d[1] + (d[3] >> 1);
			// Baseline is taken at vertical centre shifted by Config.extraOffset.
			pt[1] = d[2] + (d[4] >> 1) + Config.extraOffset;
			break;
		}
		return pt;
	}

	public static final int drawWrappedText(Graphics g, String text, int offY, int[] clip, int anchor) {

		String line = null;
		int last = 0;
		int width = 0;
		int posX = clip[1];
		int posY = clip[2];
		int maxWidth = clip[3];
		int bottom = 0;
		{
			for (int num=0; num < text.length(); num ++) {

				// The width includes the character just read, so the test below fires on the first
				// character that overflows.
				width += g.getFont().charWidth(text.charAt(num));
				// '&' forces a line break
				if (text.charAt(num) == '&') {

					line = text.substring(last, num);

					last = num + 1;
					width = 0;
				}

				else if (width > maxWidth) {
					// Stepping back leaves the overflowing character to start the next line. The
					// loop's increment then revisits it with width reset to 0.
					num--;
					line = text.substring(last, num + 1);
					width = 0;
						last = num + 1;
					}
				else if (num == text.length() - 1) {
					line = text.substring(last, num + 1);

					width = 0;
				}
				if (line != null) {
					g.setClip(clip[1], clip[2], clip[3], clip[4]);
					// Each line occupies a box of fontHeight + 2 at the current y. Two '&' in a
					// row therefore give an empty line of that height.
					int[] pt = computeAnchor(new int[] { -1, posX, posY, clip[3], Config.fontHeight + 2}, anchor);
					g.drawString(line, pt[0], pt[1] + offY, anchor);
					bottom = posY += Config.fontHeight + 2;
					line = null;
					// Clip returns to the full 240x320 screen after every line so later drawing is
					// not cut.
					g.setClip(0, 0, 240, 320);
				}
		}
		}

		// The y just below the last line, e.g. clip y 5 and fontHeight 12 after three lines gives
		// 5 + 3*14 = 47; empty text returns 0.
		return bottom;
	}

	public static final void update() {
		updateCurrent(currentScreen);
	}

	public static final void render(Graphics g) {
		// Bottom entries draw first, so later screens paint over earlier ones.
		for (int i=0; i<=stackTop; i++) {
			drawScreen(g, screenStack[i]);
		}
	}

	public static final void pushScreen(int id) {
		boolean reused = false;
		// If the id is already stacked, everything above it is dropped and it becomes the top. For
		// example, pushing 0 onto [0, 3] leaves [0]. Otherwise it is pushed as new. Either way its
		// entry setup runs.
		for (int i=0; i<=stackTop; i++) {

			if (screenStack[i] == id) {
				reused = true;
				stackTop = i;
				currentScreen = screenStack[stackTop];

				break;
			}
		}
		if (!reused)
			screenStack[++stackTop] = (currentScreen = id);
		enterScreen(currentScreen);
	}

	private static void popScreen() {
		if (--stackTop >= 0) {
			currentScreen = screenStack[stackTop];
		}
		else {

			currentScreen = -1;
			// Keeps repeated pops on an empty stack from drifting below -1.
			if (stackTop < -1) stackTop = -1;
		}
	}

	private static final void openMainMenu() {
		Input.update();
	}


	private static final void updateMain() {
		// The exit prompt takes over input. Without GameState.hasArchive the app is destroyed at
		// once on the next update.
		if (exitConfirm) {
			if (GameState.hasArchive) {
				if (Input.isPressed(327680))
					GameState.archiveConfirmed = true;
				else if (Input.isPressed(131072))
					exitConfirm = false;
			}
			else
				CMIDlet.midlet.destroyApp(true);
			return;
		}
		else if (noSaveShown) {
			// Counts down from 10 set when Continue finds no save, then hides the notice.
			if (--dialogTimer <= 0) {
				noSaveShown = !noSaveShown;
			}
			return;
		}
		switch (handleInput(mainMenuState)) {
		case -1:
			// Items 0 and 1 refresh the save slots first. New game goes through screen 5 only when
			// a slot is already selected, and Continue needs one.
			switch (mainMenuState[0]) {
			case 0:
				GameState.refreshSlots();
				if (GameState.selectedSlot > 0) {
					popScreen();
					pushScreen(5);
				} 
				else {
					popScreen();
					GameState.startGame(0);
					// Both game starts set the same fade length before handing over to GameState.
					GameState.fadeDuration = 70L;
				}
				break;
			case 1:
				GameState.refreshSlots();
				if (GameState.selectedSlot <= 0) {
					noSaveShown = !noSaveShown;
					dialogTimer = 10;
				}
				else {
					popScreen();
					GameState.startGame(GameState.selectedSlot);
					GameState.fadeDuration = 70L;
				}
				break;

			case 4:
				popScreen();
				pushScreen(2);
				break;
			case 5:
				popScreen();
				pushScreen(3);
				break;
			case 6:
				popScreen();
				pushScreen(4);
				break;
			case 7:
				exitConfirm = true;
				break;
			case 2:
				popScreen();
				pushScreen(1);
				break;
			case 3:
				GameState.openGame(CMIDlet.midlet, GameState.saveIndex);
				break;
			default:
				break;
			}
		case -2:
			break;
		default:
			break;
		}
	}

	private static final void drawMainMenu(Graphics g) {
		g.drawImage(buttonImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(buttonImages[1], 0, 320 - buttonImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		// Only the selected label is drawn, vertically centred in a 22-pixel band at y 280. For
		// example, fontHeight 16 puts it at y 283. Index 3 is drawn in red.
		int sel = mainMenuState[0];
		if (sel == 3) {
			g.setColor(0xFF0000);
			g.drawString(mainMenuLabels[mainMenuState[0]], 120, 280 + (22 - Config.fontHeight) / 2, Graphics.TOP | Graphics.HCENTER);
		}
		else {
			g.setColor(16579514);
			g.drawString(mainMenuLabels[mainMenuState[0]], 120, 280 + (22 - Config.fontHeight) / 2, Graphics.TOP | Graphics.HCENTER);
		}
		if (exitConfirm) {
			g.setClip(0, 0, 240, 320);
            GraphicsUtil.drawOverlay(g, 0, 0, 240, 320, 0x66000000);
            g.setColor(0xFFFFFF);
			GraphicsUtil.drawText(g, "确定退出游戏吗？", 120, 160, Graphics.BASELINE | Graphics.HCENTER, 16579514, 6369797);
			GraphicsUtil.drawText(g, "确定", 1, 303, 0, 16579514, 6369797);
			GraphicsUtil.drawText(g, "返回", 209, 303, 0, 16579514, 6369797);
		}
		if (noSaveShown) {
			g.setClip(0, 0, 240, 320);
            GraphicsUtil.drawOverlay(g, 0, 0, 240, 320, 0x66000000);
            g.setColor(0xFFFFFF);
			GraphicsUtil.drawText(g, "没有存档", 120, 160, Graphics.BASELINE | Graphics.HCENTER, 16579514, 6369797);
		}
	}

	private static final void resetHelpScroll() {
		// Starting at scrollRect[4] puts the text just below the scroll area before it moves up.
		scrollY = scrollRect[4];
	}

	private static final void updateHelp() {
		if (Input.isPressed(131072))  {
			
			popScreen();
			pushScreen(0);

		}
	}

	public static final void drawHelp(Graphics g) {
		frameCounter++;
		g.setClip(0, 0, 240, 320);
		g.drawImage(GameState.background, 120, 0, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFE4AA);
		// Help lines are left-aligned.
		int height = drawWrappedText(g, "菜单操作：&方向键(2、4、6、8键）：移动选项&左软键（5、中间键）：确定&右软键 ：返回&&游戏操作：&方向键或(2,4,6,8键)—控制主角移动&连续按两下方向键或(连续按两下2、4、6、8键)—控制主角跑动&中间键或5键—攻击或对话&1，3，7，9键控制主角释放大招&游戏中右软键调出游戏菜单", scrollY -= 3, scrollRect, Graphics.TOP | Graphics.LEFT);
		// Once the offset has moved past the text's returned bottom, scrolling restarts from the
		// bottom.
		if (-scrollY > height)
			scrollY = scrollRect[4];

		GraphicsUtil.drawText(g, "返回", 202, 296, 0, 16579514, 6369797);
	}

	private static final void resetAboutScroll() {
		scrollY = scrollRect[4];
	}

	private static final void updateAbout() {
		if (Input.isPressed(131072))
		{
			popScreen();
			pushScreen(0);
			
		}
	}
	
	private static final void drawAbout(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.drawImage(GameState.background, 120, 0, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFE4AA);
		int height = drawWrappedText(g, "示例工作室&www.studio.example&000-00000000&service@studio.example", scrollY -= 3, scrollRect, Graphics.BASELINE | Graphics.HCENTER);
		if (-scrollY > height)
			scrollY = scrollRect[4];
		GraphicsUtil.drawText(g, "返回", 202, 296, 0, 16579514, 6369797);
	}
	
	private static final void updateDeleteConfirm() {
		if (Input.isPressed(327680))
		{
			// Confirming wipes every slot and starts a new game from slot 0; backing out returns
			// to the main menu.
			GameState.selectedSlot = 0;
			GameState.clearSlots();
			popScreen();
			GameState.startGame(0);
			GameState.fadeDuration = 70L;
		}
		else if (Input.isPressed(131072))
		{
			popScreen();
			pushScreen(0);
			
		}
	}

	private static final void drawDeleteConfirm(Graphics g) {
		GraphicsUtil.drawOverlay(g, 0, 0, 240, 320, 0x66000000);
		g.setColor(0xFFFFFF);
		GraphicsUtil.drawText(g, "确定删除存档吗？", 120, 160, Graphics.BASELINE | Graphics.HCENTER, 16579514, 6369797);
		GraphicsUtil.drawText(g, "确定", 1, 303, 0, 16579514, 6369797);
		GraphicsUtil.drawText(g, "返回", 209, 303, 0, 16579514, 6369797);
	}

	public static final void drawDialog(Graphics g, int state, Listener l, int delay, boolean trigger) {

		int oldColor = g.getColor();
		// Dialog types 0 and 1 share the bottom-anchored "dlg" image, and type 3 uses the centred
		// "dlg2". Each is loaded once and cached in a static field. Other types, or a failed load,
		// draw no image.
		int[][] regions = getHitBoxes(state);
		Image ui = null;
		try {
			switch (GameState.dialogType) {
			case 0:
			case 1:
				if (dlgImage == null) {
					ui = dlgImage = GraphicsUtil.loadImage("dlg", false);

				}
				else {
					ui = dlgImage;
				}
				break;
			case 3:
				if (dlgImage2 == null) {
					ui = dlgImage2 = GraphicsUtil.loadImage("dlg2", false);
				}
				else {
					ui = dlgImage2;
				}
				break;
			}
		}
		catch(Exception ex) {ex.printStackTrace();}
		switch (GameState.dialogType) {
		case 0:
		case 1:
			if (ui != null) {
				g.drawImage(ui, 0, 320 - ui.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 3:
			if (ui != null) {
				g.drawImage(ui, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		}
		// A second hit box marks where the popup goes, at its baseline-centre point.
		if (regions.length > 1) {
			int[] pt = computeAnchor(regions[1], Graphics.BASELINE | Graphics.HCENTER);
			GameState.drawPopup(g, (byte) 1, delay, pt[0], pt[1]);
		}
		// Restores the caller's colour, since drawing here may change it.
		g.setColor(oldColor);
	}

	public static final int[][] getHitBoxes(int state) {
		switch(state) {
			// Only the four codes 327680 to 327683 map to box groups; any other code gets null.
			case 327680:
				return hitBoxes[0];
			case 327681:
				return hitBoxes[1];
			case 327682:
				return hitBoxes[2];
			case 327683:
				return hitBoxes[3];
		}
		return null;                                                                                               
	}

	private static void enterScreen(int id) {
		switch (id) {
		case 0:

			openMainMenu();
			break;
		case 1:
			loadResources();
			break;
		case 3:
			resetHelpScroll();
			break;
		case 4:
			resetAboutScroll();
			break;
		default:
			break;
		}
	}

	private static void updateCurrent(int id) {
		switch (id) {
		case 0:
			updateMain();
			break;
		case 3:
			updateHelp();
			break;
		case 4:
			updateAbout();
			break;

		case 1:
			updateRanking();
			break;
		case 2:
			updateDifficulty();
			break;

		case 5:
			updateDeleteConfirm();
			break;
		}
	}

	private static void drawScreen(Graphics g, int id) {
		switch(id) {
		case 0:
			drawMainMenu(g);
			break;
		case 3:
			drawHelp(g);
			break;
		case 4:
			// 关于
			drawAbout(g);
			break;

		case 1:
			// 排行榜
			drawRanking(g);
			break;
		case 2:
			drawDifficulty(g);
			break;
		case 5:
			drawDeleteConfirm(g);
			break;
		}
	}

	public static final void loadResources() {
		GameState.loadGameAssets();
		// Sets up the ranking list and its images each time the ranking screen is entered.
		GameState.rankList = new ItemList(GameState.rankings.length, 10);
		GameState.rankImage = GraphicsUtil.loadImage("shizi",true);
		GameState.rankFont = GraphicsUtil.loadImage("font",true);
	}

	private static final void updateRanking() {

		if (Input.isPressed(131072))
		{
			popScreen();
			pushScreen(0);


		}
	}

	private static final void drawRanking(Graphics g) {
		g.fillRect(0, 0, 160, 240);
		g.fillRect(160, 0, 160, 240);
				g.setClip(0, 0, 240, 320);
			g.drawImage(GameState.background, 120, 0, Graphics.TOP | Graphics.HCENTER);
			{
				if (GameState.rankings.length == 0) {
					g.drawString("没有任何记录快玩游戏留下的记录", 120, 160, Graphics.TOP | Graphics.HCENTER);

				} else {
					// Rows are 20 pixels apart; rank numbers start at y 42 and names and scores at
					// y 46.
					for (int i = 0, size = GameState.rankList.count(); i < size; i++) {
						g.setColor(0xFFFFFF);
						GraphicsUtil.drawText(g, (i + 1) + " ", 30, 42 + i * 20, 0, 16579514, 6369797);
						GameState.drawRankName(g, GameState.rankings[i][1], new int[] {0, 70, 46 + i * 20, 55, 12}, 0);
						GraphicsUtil.drawSpriteText(g, GameState.rankImage, GameState.rankings[i][2], new int[] {0, 150, 46 + i * 20, 55, 12}, 6, 9);
								g.setClip(0, 0, 240, 320);	
					}
				}
			}
	
		GraphicsUtil.drawText(g, "返回", 202, 296, 0, 16579514, 6369797);
	}

	private static final void updateDifficulty() {
		if (Input.isPressed(131072))
		{
			GameState.commitSave();
			popScreen();
			pushScreen(0);
		}
		else if (Input.isPressed(262144) || Input.isPressed(512))
		{
			// Either key flips difficulty; the value is saved only when leaving with the back key.
			GameState.hardMode = !GameState.hardMode;
		}
	}
	
	public static final void drawDifficulty(Graphics g) {
		g.drawImage(GameState.background, 120, 0, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFE4AA);
		if (GameState.hardMode) g.drawString("难度：困难", 120, 180, Graphics.TOP | Graphics.HCENTER);
		else g.drawString("难度：容易", 120, 180, Graphics.TOP | Graphics.HCENTER);
		GraphicsUtil.drawText(g, "返回", 202, 296, 0, 16579514, 6369797);
		
	}

	public static final void loadImages() {
		// Loads only when the array is absent, so repeated init calls reuse the same images.
		if (buttonImages == null) {
			buttonImages = new Image[buttonImageNames.length];
			for (int i=0; i<buttonImages.length; i++) {
				buttonImages[i] = GraphicsUtil.loadImage(buttonImageNames[i], true);
			}
		}
	}

	public static final void unloadImages() {
		if (buttonImages != null) {
			for (int i=0; i<buttonImages.length; i++) {
				if (buttonImages[i] != null) {
					buttonImages[i] = null;
				}
			}
			// Clearing the array lets the next loadImages call reload every button image.
			buttonImages = null;
		}
	}
}
