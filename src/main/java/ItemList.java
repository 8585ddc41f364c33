/**
 * Caps a list's rows to those that fit: 12 rankings with room for 10 gives 10.
 */
public final class ItemList{
	private int total;

	private int visible;

	public ItemList(int total, int visible) {
		this.total = total;
		this.visible = visible;
	}

	/** The rows shown: at most visible and at most total. */
	public final int count() {
		return total < visible ? total : visible;
	}
}
