/*
 * Options of a printout (logo on or off, page header, rung comments and tags, orientation, the font
 * of each text kind, page count of the last pagination...); save stores them in the user's
 * preferences for the next printout and reset returns them to their defaults.
 */
package unnamed;

import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class PrintSettings {
	/** The text kinds of a printout, each printed in a font of its own. */
	public static final String[] TEXT_KINDS = { "Text", "Tag names", "Rung comments" };

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);

	private final Preferences preferences = PreferenceNodes.getNode("unnamed/print");
	private boolean logoEnabled;
	private boolean headerEnabled;
	private boolean commentsEnabled;
	private boolean tagsEnabled;
	private boolean landscape;
	private final Map<String, Font> fonts = new LinkedHashMap<>();
	private int pageCount;

	/** The settings last saved, or the defaults. */
	public PrintSettings() {
		logoEnabled = preferences.getBoolean("LOGO", true);
		headerEnabled = preferences.getBoolean("HEADER", true);
		commentsEnabled = preferences.getBoolean("COMMENTS", true);
		tagsEnabled = preferences.getBoolean("TAGS", true);
		landscape = preferences.getBoolean("LANDSCAPE", false);
		for (String kind : TEXT_KINDS) {
			fonts.put(kind, Font.decode(preferences.get("FONT." + kind, fontName(DEFAULT_FONT))));
		}
	}

	/** The name Font.decode reads back, e.g. "Dialog-PLAIN-10". */
	private static String fontName(Font font) {
		String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
		return font.getName() + "-" + style + "-" + font.getSize();
	}

	public boolean isLogoEnabled() {
		return logoEnabled;
	}

	public void setLogoEnabled(boolean logoEnabled) {
		this.logoEnabled = logoEnabled;
	}

	public boolean isHeaderEnabled() {
		return headerEnabled;
	}

	public void setHeaderEnabled(boolean headerEnabled) {
		this.headerEnabled = headerEnabled;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public void setCommentsEnabled(boolean commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}

	public boolean isTagsEnabled() {
		return tagsEnabled;
	}

	public void setTagsEnabled(boolean tagsEnabled) {
		this.tagsEnabled = tagsEnabled;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/** The font the text kind is printed in. */
	public Font getFont(String kind) {
		return fonts.get(kind);
	}

	public void setFont(String kind, Font font) {
		fonts.put(kind, font);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/** Stores the settings for the next printout. */
	public void save() {
		preferences.putBoolean("LOGO", logoEnabled);
		preferences.putBoolean("HEADER", headerEnabled);
		preferences.putBoolean("COMMENTS", commentsEnabled);
		preferences.putBoolean("TAGS", tagsEnabled);
		preferences.putBoolean("LANDSCAPE", landscape);
		fonts.forEach((kind, font) -> preferences.put("FONT." + kind, fontName(font)));
	}

	/** Returns the settings to their defaults. */
	public void reset() {
		logoEnabled = true;
		headerEnabled = true;
		commentsEnabled = true;
		tagsEnabled = true;
		landscape = false;
		for (String kind : TEXT_KINDS) {
			fonts.put(kind, DEFAULT_FONT);
		}
		pageCount = 0;
	}
}
