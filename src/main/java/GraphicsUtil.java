/*
 * Drawing helpers for the menu and the game: translucent fills, outlined text, PNG loading from
 * the jar, and text drawn as cells of an image strip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil{
	/**
	 * Fills the rectangle with a translucent ARGB colour, a row image at a time: the emulator's
	 * drawRGB copies alpha into the screen instead of blending it.
	 */
	public static final void drawOverlay(Graphics g, int x, int y, int w, int h, int argb) {
		// One row of w pixels is built and drawn h times, so the memory used is one row whatever
		// the height.
		int[] row = new int[w];
		for (int i=0; i<w; i++)
			row[i] = argb;
		Image line = Image.createRGBImage(row, w, 1, true);
		for (int i=0; i<h; i++)
			g.drawImage(line, x, y + i, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws text in color with a one-pixel outline. Anchor 0 is TOP|LEFT. */
	public static final void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
		// The outline is the text drawn four times, one pixel left, right, up and down. The fill
		// colour is drawn last and covers the centre.
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Loads /name.png from the jar. With catchFailure a failed load is printed and gives null;
	 * without, it reaches the caller as an unchecked exception.
	 */
	public static final Image loadImage(String name, boolean catchFailure) {
		try {
			return Image.createImage("/" + name + ".png");
		}
		catch (Exception e) {
			if (!catchFailure)
				throw new RuntimeException(e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws each character c of text as cell (c - '0') of a one-row strip, left to right from
	 * (clip[1], clip[2]), each through a clip of one cell.
	 */
	public static final void drawSpriteText(Graphics g, Image strip, String text, int[] clip, int cellW, int cellH) {
		for (int i=0; i<text.length(); i++) {
			// For example, with clip[1] at 150 and a cellW of 8, "110" puts its cells at x 150,
			// 158 and 166. A '1' shifts the strip 8 pixels left, so strip cell 1 lands in the
			// clip.
			int x = clip[1] + i * cellW;
			// The clip stays on the last cell when the method returns.
			g.setClip(x, clip[2], cellW, cellH);
			g.drawImage(strip, x - (text.charAt(i) - '0') * cellW, clip[2], Graphics.TOP | Graphics.LEFT);
		}
	}
}
