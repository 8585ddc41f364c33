/*
 * Holds one sprite animation placed on screen, drawn only when the caller's frame index matches
 * activeFrame and repeated until repeatsLeft reaches zero. Each draw first hands the timer pair to
 * the shared sprite in GameState.sprites through applyFrame. It then draws with timers[0] as the
 * frame. It counts one finished cycle whenever both timers read zero.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimEntry{
	/**
	 * Two-slot timer pair; timers[0] is the frame passed to drawFrame, and both slots at zero mark
	 * the end of a cycle.
	 */
	public short[]		timers;
	public short		spriteId;
	public short		animIndex;

	public int posX;
	public int posY;

	public boolean mirrored;
	public int activeFrame;
	public int offsetX, offsetY;

	public int repeatsLeft;

	public AnimEntry(short spriteId, short animIndex, int posX, int posY, int offsetX, int offsetY, boolean mirrored, int repeatsLeft, int activeFrame) {
		this.timers = new short[2];
		this.spriteId = spriteId;
		this.animIndex = animIndex;
		reset();
		this.posX = posX;
		this.posY = posY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.mirrored = mirrored;
		this.repeatsLeft = repeatsLeft;
		this.activeFrame = activeFrame;
	}

	public final boolean draw(Graphics g, int x, int y, int frame) {
		// Zero means finished. A negative start never reaches zero by decrement, so such an entry
		// keeps drawing.
		if (repeatsLeft == 0)
			return true;
		boolean ret = false;
		if (activeFrame == frame) {
			applyFrame();
			
			SpriteRenderer sprite = null;
			try {
				sprite = GameState.sprites[spriteId];
				// Mirrored entries use their own world position minus the camera; others use the
				// caller's x,y plus the stored offsets.
				if (mirrored) {
					sprite.drawFrame(g, animIndex, timers[0], posX - GameState.cameraX, posY - GameState.cameraY, false);
				}
				else {

					sprite.drawFrame(g, animIndex, timers[0], x + offsetX, y + offsetY, false);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Example: repeatsLeft 2 drops to 1 on the first expiry and to 0 on the second, which
			// returns true.
			if (timersExpired()) {
				repeatsLeft--;
				if (repeatsLeft == 0) {

					ret = true;
				}
			}
		}
		return ret;
	}

	public final void reset() {
		clearTimers();
	}

	public final void clearTimers() {
		timers[1] = 0;
		timers[0] = 0;
	}

	public final boolean timersExpired() {
		if (timers[0] == 0 && timers[1] == 0)
			return true;
		return false;
	}

	public final void applyFrame() {
		SpriteRenderer sprite = GameState.sprites[spriteId];
		sprite.setFrame(animIndex, timers);
	}

	public final void setParams(short spriteId, short animIndex, int posX, int posY, boolean mirrored, int repeatsLeft) {
		this.spriteId = spriteId;
		this.animIndex = animIndex;
		reset();
		this.posX = posX;
		this.posY = posY;
		this.mirrored = mirrored;
		this.repeatsLeft = repeatsLeft;
	}
}
