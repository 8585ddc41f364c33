/*
 * Font metrics read once, when the class loads, for laying text out against the default font.
 */
import javax.microedition.lcdui.Font;

public final class Config{
	public static final int fontHeight = Font.getDefaultFont().getHeight();

	/** A BASELINE line drawn this far below a centre point sits centred on it. */
	public static final int extraOffset = Font.getDefaultFont().getBaselinePosition() - fontHeight / 2;
}
