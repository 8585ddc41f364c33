/**
 * Turns key events into bits. keyPressed runs on the event thread and ORs bits into pending.
 * update runs once a frame and moves pending into latched, which isPressed reads. Both are
 * synchronized on the class, so no press is lost between them. Presses made within one frame
 * merge, so a key pressed twice counts once. Codes with no case are dropped.
 */
public final class Input{
	private static int pending;

	private static int latched;

	/**
	 * Records the key as the bit that MainMenu reads: 4 up, 8 down, 512 a side key, 65536 the
	 * left soft key, 131072 the right soft key, 262144 fire.
	 */
	public static final synchronized void keyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
		case '2':
			pending |= 4;
			break;
		case -2:
		case '8':
			pending |= 8;
			break;
		case -3:
		case -4:
		case '4':
		case '6':
			pending |= 512;
			break;
		case -6:
			pending |= 65536;
			break;
		case -7:
			pending |= 131072;
			break;
		case -5:
		case '5':
			pending |= 262144;
			break;
		}
	}

	/**
	 * Latches the keys pressed since the last call, so each press is seen by one update.
	 */
	public static final synchronized void update() {
		latched = pending;
		pending = 0;
	}

	public static final boolean isPressed(int mask) {
		return (latched & mask) != 0;
	}
}
