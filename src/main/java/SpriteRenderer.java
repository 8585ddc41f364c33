/*
 * Draws cells of a one-row sprite sheet and steps through animations given as pairs of cell and
 * duration. A caller keeps its own {frame, ticks} pair, advances it with setFrame once per tick,
 * and passes the frame to drawFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer{
	private Image image;

	private int cellW;

	private int cellH;

	/** anims[a] is {cell, ticks, cell, ticks, ...}, a pair a frame. */
	private short[][] anims;

	public SpriteRenderer(Image image, int cellW, int cellH, short[][] anims) {
		this.image = image;
		this.cellW = cellW;
		this.cellH = cellH;
		this.anims = anims;
	}

	/**
	 * One tick. timers[0] is the frame, timers[1] its ticks so far; after the last frame both
	 * go back to 0.
	 */
	public final void setFrame(int anim, short[] timers) {
		short[] frames = anims[anim];
		// Example with {0, 4, 1, 4}: ticks 1 to 3 keep frame 0, the 4th tick moves to frame 1, and
		// the 8th wraps back to frame 0. A duration of 0 or 1 advances on every tick.
		if (++timers[1] >= frames[timers[0] * 2 + 1]) {
			timers[1] = 0;
			if (++timers[0] * 2 >= frames.length)
				timers[0] = 0;
		}
	}

	/** Draws the frame's cell centred on (x, y). */
	public final void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean mirror) {
		// Cells are taken left to right along the row. Mirroring flips the cell in place, because
		// it stays centred on (x, y).
		g.drawRegion(image, anims[anim][frame * 2] * cellW, 0, cellW, cellH, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x - cellW / 2, y - cellH / 2, Graphics.TOP | Graphics.LEFT);
	}
}
