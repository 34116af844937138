/*
 * Builds one standalone HTML page from the PageState given to setContent and writes it to disk;
 * buildPage must only run after setContent, because it reads content without a null check.
 * buildPage fills the head with the group's CSS and JS links, canvas styles and each visible
 * gadget's markup via appendHtml, then adds the radio-button script and the body, and hands the
 * text to writeFile. Gadget geometry becomes percentages of the panel size. The public static
 * helpers append JavaScript literal fragments (tag arrays, Maps, condition objects, font settings)
 * to a StringBuffer supplied by the caller.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CollectionChecks;
import unnamed.PagePaths;
import unnamed.TagUtils;
import unnamed.LegacyLogger;
import unnamed.HmiGadget;
import unnamed.RadioButtonGadget;
import unnamed.GadgetPalette;

public class HtmlPageBuilder {

	/**
	 * Shared builder, created on the first getInstance call and reused after that.
	 */
	static HtmlPageBuilder instance = null;

	/**
	 * The page being built; buildPage, groupByRadioButton and writeFile all read it.
	 */
	HTMLEditorContent.PageState content = null;

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private HtmlPageBuilder() {

	}

	protected static HtmlPageBuilder getInstance() {

		if (instance == null) {

			instance = new HtmlPageBuilder();
		}
		return instance;
	}

	protected void setContent(HTMLEditorContent.PageState content) {
		this.content = content;
	}

	/**
	 * Emits, for example, sb3.setLabelText('Pump', 'LEFT'); where "sb" and 3 are scriptBuilderVar
	 * and index; the label is placed in the quotes with backslashes and apostrophes escaped and the text position is upper-cased;
	 * nothing is appended for a null or empty label.
	 */
	public static void appendLabelText(StringBuffer divElement, HmiGadget hmiGadget, String scriptBuilderVar, int index) {

		if(hmiGadget.getGadgetData().getLabel() != null && !hmiGadget.getGadgetData().getLabel().equals("")) {

			divElement.append(scriptBuilderVar + index + ".setLabelText('" + hmiGadget.getGadgetData().getLabel().replace("\\", "\\\\").replace("'", "\\'") + "', '" + hmiGadget.getGadgetData().getTextPosition().toUpperCase() + "');");
		}
	}

	/**
	 * Appends one entry per state, each paired with a randomly chosen colour.
	 * @param divElement
	 * @param colorStates
	 */
	public static void appendColorEntries(StringBuffer divElement, String[] colorStates) {

		// A null array appends nothing, and an empty one also appends nothing.
		if(colorStates != null) {

			for (int i = 0; i < colorStates.length; ++i) {

				// Math.random() is in [0,1), so the product truncates to 0..0xFFFFFF, a random
				// 24-bit RGB; the colours change on every build.
				Color c = new Color((int) (Math.random()*0x1000000));

				// Gives lowercase #rrggbb, e.g. red 255, green 0, blue 16 gives "#ff0010".
				String hex = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());

				// Each entry has the form ["<escapeString(state)>", ["#hex", "<raw state>"]], so
				// the key goes through escapeString and the last element is the state as given.
				divElement.append("[\"" + escapeString(colorStates[i]) + "\", [" + "\"" + hex + "\"" + ", \"" + colorStates[i] + "\"]" + "]");

				// The comma goes only between entries, never after the last one.
				if(i+1 != colorStates.length) {

					divElement.append(",");

				}
			}
		}
	}

	/**
	 * Only the first tag becomes the Map key; a null or empty array appends " [];" (an empty
	 * array) instead of a Map.
	 */
	public static void appendTagArray(StringBuffer divElement, String[] tags, String tagValues) {

		if(tags != null && tags.length > 0) {

			appendMap(divElement, tags[0], tagValues);

		} else {

			divElement.append (" [];");
		}
	}

	/**
	 * Appends new Map([["<id>", [tagValue]]]); tagValue is inserted verbatim, so it must already
	 * be valid array content such as the output of appendTagValues.
	 */
	public static void appendMap(StringBuffer divElement, String systemId, String tagValue) {

		divElement.append(" new Map ([");

		divElement.append("[\"" + escapeString(systemId) + "\", [" + tagValue + "]" + "]");

		divElement.append("]);");
	}

	public static void appendTagValues(StringBuffer divElement, HmiGadget hmiGadget, boolean needAll, int type) {

		String[] tags = null;

		hmiGadget.getSelectedStatusTags();

		// type 1 reads the selected tags, 2 the status tags, 3 the status read tags; any other
		// value leaves tags null and nothing is appended.
		switch (type) {
		case 1:
			tags = hmiGadget.getSelectedTags();
			break;
		case 2:
			tags = hmiGadget.getSelectedStatusTags();
			break;
		case 3:
			tags = hmiGadget.getSelectedStatusReadTags();
			break;
		default:
			break;
		}

		if(tags != null) {

			for(int i = 0; i<tags.length; ++i) {

				// Paths that TagUtils cannot resolve are skipped, so they produce no entry.
				AdcAbstractTag tag = TagUtils.getTagByPath(tags[i]);

				// Non-scalar tags keep 1/0; scalar tags take the gadget's configured on and off
				// values.
				int onValue = 1;

				int offValue = 0;

				if(tag != null) {

					if(TagUtils.isScalarTag(tag)) {

						onValue = hmiGadget.getGadgetData().getOnValue();
						offValue = hmiGadget.getGadgetData().getOffValue();
					}

					// Pulse modes apply only to type 1 and emit [pulseTime, off, on] for OFF_ON;
					// ON_OFF emits [pulseTime, on, off] instead.
					if(type == 1 && HmiGadget.PULSE_OFF_ON_MODE.equals(hmiGadget.getGadgetData().getAction())) {

						divElement.append("[\"" + tag.getSystemId() + "\", [" + "\"" +  hmiGadget.gadgetData.getPulseTime() + "\", \"" + offValue + "\", \"" + onValue + "\"]" + "]");

					} else if(type == 1 && HmiGadget.PULSE_ON_OFF_MODE.equals(hmiGadget.getGadgetData().getAction())) {


						divElement.append("[\"" + tag.getSystemId() + "\", [" + "\"" +  hmiGadget.gadgetData.getPulseTime() + "\", \"" + onValue + "\", \"" + offValue + "\"]" + "]");


					} else if (needAll) {

						// With needAll the entry holds both values, e.g. ["sys1", ["1", "0"]];
						// otherwise it holds only the on value, ["sys1", ["1"]].
						divElement.append("[\"" + tag.getSystemId() + "\", [" + "\"" +  onValue + "\", \"" + offValue + "\"]" + "]");

					} else {

						divElement.append("[\"" + tag.getSystemId() + "\", [" + "\"" + onValue + "\"]" + "]");
					}

					if(i+1 != tags.length) {

						divElement.append(",");
					}
				}
			}
		}

	}

	/**
	 * Returns TagUtils.getSystemIdOf for the string; null or empty input returns "" without
	 * calling it.
	 */
	public static String escapeString(String someString) {

		if(someString != null && !"".equals(someString)) {

			return TagUtils.getSystemIdOf(someString);

		} else {

			return "";
		}
	}

	/**
	 * Declares an object named enObject<index> and passes it to setEnableCondition on the variable
	 * scriptBuilderVar+index; the index keeps the names apart when several gadgets share one
	 * script.
	 */
	public static void appendEnableCondition(StringBuffer divElement, HmiGadget hmiGadget, String enableJs, String scriptBuilderVar, int index) {

		GadgetData gadgetData = hmiGadget.getGadgetData();

		divElement.append("let enObject" + index + " = {");

		// The operator is referenced by name under enableJs.ENABLE_OPERATOR, so getEnabled() must
		// return a name defined there.
		divElement.append("\tenable:" + enableJs + ".ENABLE_OPERATOR." + gadgetData.getEnabled() + ", ");

		divElement.append("    negation:" + (hmiGadget.isEnabledByRule() ? "true":"false") + ",  ");

		// Always a single-element tags array holding the system id of the enable tag, or '' when
		// no tag is set.
		divElement.append("\ttags:['" + escapeString(gadgetData.getEnableByTag()) + "'], ");

		divElement.append("\ttopValue:" + gadgetData.getEnableUpperLimit() + ", ");

		divElement.append("\tbottomValue : " + gadgetData.getEnableLowerLimit() + "};");

		divElement.append(scriptBuilderVar + index + ".setEnableCondition(enObject" + index + ");");
	}

	/**
	 * Same pattern as appendEnableCondition, using confObject<index>, and adds stillAccessible
	 * from isAccessibleWhileInvisible.
	 */
	public static void appendVisibilityCondition(StringBuffer divElement, HmiGadget hmiGadget, String visibilityJs, String scriptBuilderVar, int index) {

		GadgetData gadgetData = hmiGadget.getGadgetData();

		divElement.append("let confObject" + index + " = {");

		divElement.append("\tvisibility:" + visibilityJs + ".VISIBILITY_OPERATOR." + gadgetData.getVisibility() + ", ");

		divElement.append("    negation:" + (hmiGadget.isVisibleByRule() ? "true":"false") + ",  ");

		divElement.append("\ttags:['" + escapeString(gadgetData.getVisibleByTag()) + "'], ");

		divElement.append("\tstillAccessible:" + gadgetData.isAccessibleWhileInvisible() + ", ");

		divElement.append("\ttopValue:" + gadgetData.getVisibilityUpperLimit() + ", ");

		divElement.append("\tbottomValue : " + gadgetData.getVisibilityLowerLimit() + "};");

		divElement.append(scriptBuilderVar + index + ".setVisibilityCondition(confObject" + index + ");");
	}

	/**
	 * Unlike the other helpers, this uses scriptBuilderVar as given, with no index appended. Font
	 * sizes are written as bare numbers; colours, names and alignments are written as quoted
	 * strings.
	 */
	public static void appendFontStyles(StringBuffer divElement, String scriptBuilderVar, GadgetData gadgetData) {

		divElement.append(scriptBuilderVar + ".onFontColor = '" + gadgetData.getOnTextFontColorInHEX() + "';");

		divElement.append(scriptBuilderVar + ".offFontColor = '" + gadgetData.getOffTextFontColorInHEX() + "';");

		divElement.append(scriptBuilderVar + ".onFontSize = " + gadgetData.getOnTextFontSize() + ";");

		divElement.append(scriptBuilderVar + ".offFontSize = " +  gadgetData.getOffTextFontSize() + ";");

		divElement.append(scriptBuilderVar + ".onFontName = '" +  gadgetData.getOnTextFontName() + "';");

		divElement.append(scriptBuilderVar + ".offFontName = '" +  gadgetData.getOffTextFontName() + "';");

		divElement.append(scriptBuilderVar + ".onHorizontalAlign = '" +  gadgetData.getOnHorizFontAlignment() + "';");

		divElement.append(scriptBuilderVar + ".offHorizontalAlign = '" +  gadgetData.getOffHorizFontAlignment() + "';");

		divElement.append(scriptBuilderVar + ".onVerticalAlign = '" +  gadgetData.getOnVertFontAlignment() + "';");

		divElement.append(scriptBuilderVar + ".offVerticalAlign = '" +  gadgetData.getOffVertFontAlignment() + "';");

	}

	/**
	 * Appends the gadget's action and, for pulse actions, its pulse time.
	 * @param scriptBuilderVar
	 * @param divElement
	 * @param index
	 * @param hmiGadget
	 */
	public static void appendAction(String scriptBuilderVar, StringBuffer divElement, int index, HmiGadget hmiGadget) {

		// The action is always written; pulseTime is added only for the two pulse modes.
		divElement.append(scriptBuilderVar + index + ".action" + " = '" + hmiGadget.gadgetData.getAction() + "';");

		if(HmiGadget.PULSE_OFF_ON_MODE.equals(hmiGadget.getGadgetData().getAction()) ||
		   HmiGadget.PULSE_ON_OFF_MODE.equals(hmiGadget.getGadgetData().getAction())) {

			divElement.append(scriptBuilderVar + index + ".pulseTime=" + hmiGadget.getGadgetData().getPulseTime() + ";");
		}
	}

	/**
	 * Prefixes "../images/" unless the name is null or starts with "styles", e.g. "pump.png" gives
	 * "../images/pump.png".
	 */
	public static String toImagePath(String fileName) {

		if(fileName != null && !fileName.startsWith("styles")) {

			fileName = "../images/" + fileName;
		}

		return fileName;
	}

	/**
	 * Rounds HALF_UP via BigDecimal to the given number of decimals, e.g. round(33.33333, 4) gives
	 * 33.3333; negative places throw, and NaN or infinite values make the BigDecimal constructor
	 * throw NumberFormatException.
	 */
	public static double round(double value, int places) {

	    if (places < 0) {

	    	throw new IllegalArgumentException();
	    }

	    BigDecimal bd = new BigDecimal(value);

	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    
	    return bd.doubleValue();
	}

	/**
	 * Appends each tag's system id as a one-element array.
	 * @param divElement
	 * @param tags
	 */
	public static void appendQuotedTags(StringBuffer divElement, String[] tags) {

		if(tags != null) {

			for (int i = 0; i < tags.length; ++i) {

				// Each tag becomes a one-element array holding its system id, e.g.
				// ["sys1"],["sys2"].
				divElement.append("[\"" + escapeString(tags[i]) + "\"]");

				if(i+1 != tags.length) {

					divElement.append(",");

				}
			}
		}
	}

	public static void appendTagPairs(StringBuffer divElement, String[] colorStates) {

		if(colorStates != null) {

			for (int i = 0; i < colorStates.length; ++i) {

				// Each entry pairs the system id with the raw string: ["<escapeString(s)>",
				// "<s>"].
				divElement.append("[\"" + escapeString(colorStates[i]) + "\", " + "\"" + colorStates[i] + "\"" + "]");

				if(i+1 != colorStates.length) {

					divElement.append(",");

				}
			}
		}
	}

	public static void appendPageLinks(StringBuffer pageLinkScript, String[] pageNames) {

		if(pageNames != null) {

			for (int i = 0; i<pageNames.length; ++i) {

				// The key is the page name with underscores turned to spaces plus ".html", e.g.
				// "Main_Page" gives "Main Page.html"; the value is whatever
				// PagePaths.toRelativePath returns.
				pageLinkScript.append("\"" + formatForURL(pageNames[i]) + ".html" + "\" : \"" + PagePaths.toRelativePath(pageNames[i], "..", 13) + "\"");

				if(i+1 != pageNames.length) {

					pageLinkScript.append(",");

				}
			}
		}
	}

	/**
	 * Turns underscores into spaces; it is used for both link keys and file and folder names, so
	 * they match. A null name throws.
	 */
	private static String formatForURL(String nameParam) {

		return nameParam.replace("_", " ");
	}

	protected void buildPage() {

		StringBuffer htmlPage = new StringBuffer();

		StringBuffer divElements = new StringBuffer();

		// With no resource groups the method returns before writing anything, so no file is
		// created or replaced.
		if(content.getGroupResourceFiles().isEmpty()) {
			return;
		}

		ArrayList<HmiGadget> hmiGadgets = content.getVisibleGadgets();

		ArrayList<HmiGadget> radioButtons = content.getVisibleRadioButtons();

		// Reversed in place; this order sets both the emit order and each gadget's z value from
		// indexOf below.
		Collections.reverse(hmiGadgets);

		htmlPage.append("<!DOCTYPE html>");

		htmlPage.append("<html lang=\"en\">");

		htmlPage.append("<head>");

		htmlPage.append("<meta charset=\"UTF-8\">");

		htmlPage.append("<title>ProductivityHMI</title>");

		Map<Integer, List<String>> groupResources = content.getGroupResourceFiles();

		Iterator<Integer> itr = groupResources.keySet().iterator();

		while(itr.hasNext()) {

			List<String> resourceFileList = groupResources.get(itr.next());

			for(String filePath : resourceFileList) {

				// Skips blank entries and anything under the tagcode/common, object_js or
				// support_js folders, checking both separator styles.
				if(filePath == null || "".equals(filePath) ||
				   filePath.contains("tagcode/common/") || filePath.contains("tagcode\\common\\")  ||
				   filePath.contains("object_js/") || filePath.contains("object_js\\") ||
				   filePath.contains("support_js/") || filePath.contains("support_js\\") ) {

					continue;
				}

				// Only .css and .js files are linked, other extensions are ignored; "../" is added
				// because writeFile puts the page one folder below the project folder.
				if (filePath.endsWith(".css")) {

					htmlPage.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"../" + filePath + "\">");

				} else if (filePath.endsWith(".js")) {

					htmlPage.append("<script src=\"../" + filePath + "\"></script>");
				}
			}
		}

		Point offset = content.getCanvasOffset().getLocation();

		/**
		 * Convert the offset back to unscaled editor coordinates.
		 */
		offset.x = (int) (offset.x/HTMLEditorContent.getScale());
		offset.y = (int) (offset.y/HTMLEditorContent.getScale());

		// These are the divisors for every percentage; a zero width or height gives an infinite or
		// NaN value, and round then throws.
		double width = content.getPanelWidth2();

		double height = content.getPanelHeight2();

		String backgroundColor = content.getEditorBackgroundHex(content.pageIndex);

		// The canvas fills its container and hides overflow; the nested scrollbar rule sits inside
		// the .canvas block.
		htmlPage.append("<style>");
		htmlPage.append(".canvas {");
		htmlPage.append("background: " + backgroundColor + ";");
		htmlPage.append("border-width: 2px;");
		htmlPage.append("border-style: solid;");
		htmlPage.append("border-color: black;");
		htmlPage.append("width: 100%;");
		htmlPage.append("height: 100%;");
		htmlPage.append("position: absolute;");
		htmlPage.append("top: " + 0 + "px;");
		htmlPage.append("left: " + 0 + "px;");
		htmlPage.append("overflow: hidden;");
		htmlPage.append("::-webkit-scrollbar { ");
		htmlPage.append("   display: none;}");
		htmlPage.append("}");

		htmlPage.append("* {");
		htmlPage.append("margin: 0;");
		htmlPage.append("padding: 0px;");
		htmlPage.append("-webkit-box-sizing: border-box;");
		htmlPage.append("-moz-box-sizing: border-box;");
		htmlPage.append("box-sizing: border-box;");
		htmlPage.append("}");

		htmlPage.append("</style>");

		// Counts only the gadgets that get emitted; it continues into buildRadioScript so that the
		// indices stay unique across the page.
		int vItemIdx = 0;

		for (HmiGadget hmiGadget : hmiGadgets) {

			GadgetData gadgetData = hmiGadget.getGadgetData();

			Rectangle2D.Double position = new Rectangle2D.Double();

			// For example, bounds x 250, offset x 50 and width 800 give (200/800)*100 = 25.0
			// percent.
			position.x = round( ((hmiGadget.getBounds().x-offset.x)/width)*100 , 4);

			position.y = round(((hmiGadget.getBounds().y-offset.y)/height)*100, 4);

			position.width = round((hmiGadget.getBounds().width/width )*100 , 4);

			position.height = round((hmiGadget.getBounds().height/height )*100, 4);

			/**
			 * Override from the bounds to  these
			 */
			if(hmiGadget.getType() == GadgetPalette.GadgetType.SHAPES_TRIANGLE ||
			   hmiGadget.getType() == GadgetPalette.GadgetType.SHAPES_RECTANGLE ||
			   hmiGadget.getType() == GadgetPalette.GadgetType.INDICATORS_PROGRESSBAR||
			   (gadgetData.getForegroundOption().equals("Flat Knob Toggle"))) {

				// For these types the stored original geometry replaces the bounds-based values
				// computed above.
				position.x = round((gadgetData.getOriginalX()-offset.x)/width*100, 4);

				position.y = round((gadgetData.getOriginalY()-offset.y)/height*100, 4);

				position.width = round((gadgetData.getOriginalWidth()/width)*100, 4);

				position.height = round((gadgetData.getOriginalHeight()/height)*100, 4);
			}

			if (hmiGadget.getType() == GadgetPalette.GadgetType.TEXT_STATIC) {

			} else if (hmiGadget.getType() == GadgetPalette.GadgetType.TEXT_DYNAMIC) {

			}

			// z is the position in the reversed list; indexOf returns the first match, so a gadget
			// listed twice gets the same z both times.
			int z = hmiGadgets.indexOf(hmiGadget);

			// Gadgets that are not visible append nothing and do not use up an index.
			if(hmiGadget.isVisible()) {
				
				hmiGadget.appendAnchors(htmlPage, divElements, position, vItemIdx, z);
				
				++vItemIdx;
			}		
		}

		if(!radioButtons.isEmpty()) {

			// The canvas rectangle truncates width and height to int; radio indices start where
			// the gadget loop stopped.
			RadioButtonGadget.buildRadioScript(groupByRadioButton(radioButtons), hmiGadgets, htmlPage, divElements, new Rectangle(offset.x, offset.y, (int)width, (int)height), vItemIdx);

		}

		// Stores the group index in sessionStorage under "groupNbr" for scripts on the page.
		htmlPage.append("<script type=\"text/javascript\">sessionStorage.setItem(\"groupNbr\", " + content.groupIndex + ");</script>");

		htmlPage.append("</head>");

		htmlPage.append("<body ondragstart=\"return false;\" ondrop=\"return false;\"" + " style=\"margin: 0;\">");

		// A single audio element is added if any gadget has the audibility option set.
		if(CollectionChecks.isNotEmpty(hmiGadgets) && hmiGadgets.stream().anyMatch((w) -> { return w.gadgetData.getAudibiltyOption(); } )) {

			htmlPage.append("<audio id=\"audio\" src=\"audio/beep.mp3\"></audio>");

		}

		// Appended after all gadget markup, so the dimmer is the last element inside the canvas.
		if(CollectionChecks.isNotEmpty(hmiGadgets) && hmiGadgets.stream().anyMatch((w) -> { return w.getType().getCategory() == GadgetPalette.GadgetCategory.ENTRY; } )) {

			divElements.append("<div id='dataEntryDimmer' class='dimmerDiv'></div>");
		}

		htmlPage.append("  <div class=\"canvas\">");

		// Gadget markup was collected apart from the head content, and is placed into the body
		// here inside the canvas div.
		htmlPage.append(divElements.toString());

		htmlPage.append("  </div>");

		htmlPage.append("</body>");

		htmlPage.append("</html>");

		writeFile(content.getPageTitle(), htmlPage);

		htmlPage = null;

		divElements = null;
	}

	/**
	 * Returns a hashmap of Button Group Name
	 * and list of buttons associated with it.
	 * @param hmiGadgets
	 * @return
	 */
	private HashMap<String, ArrayList<HmiGadget>> groupByRadioButton(ArrayList<HmiGadget> hmiGadgets) {

		// Sorts the given list in place by selection, then takes the first gadget's group list as
		// the candidate names. Each name collects the gadgets whose selection equals it, and names
		// with no match are left out. An empty list would throw at get(0); buildPage calls this
		// only when the list is non-empty.
		HashMap<String, ArrayList<HmiGadget>> buttonGroups = new HashMap<String, ArrayList<HmiGadget>>();

		ArrayList<HmiGadget> radios = null;

		Collections.sort(hmiGadgets, new RadioSelectionComparator());

		LinkedList<String> radioBtnGroups = hmiGadgets.get(0).getGadgetData().getRadioButtonGroups();

		for (String rbg : radioBtnGroups) {

			radios = null;

			for (HmiGadget hmiGadget : hmiGadgets) {

				if(rbg != null &&
				   (rbg).equals(hmiGadget.getGadgetData().getRadioButtonSelection())) {

					if(radios == null) {

						radios = new ArrayList<HmiGadget>();
					}

					radios.add(hmiGadget);
				}
			}

			if(radios != null && radios.size() > 0) {

				buttonGroups.put(rbg, radios);
			}

		}

		return buttonGroups;
	}

	/**
	 * Creates the project and group folders one level at a time with mkdir, then writes to
	 * <XI>/<group>/<name>.html, with underscores as spaces in the group and page names. Setup
	 * exceptions are only logged.
	 */
	private void writeFile(String fileName, StringBuffer htmlPage) {
		FileWriter fw = null;
		File f = null;
		try {
			File projectFolder = new File(AdcSystem.getHmiOutputDirectory());
			if (!projectFolder.exists()) {
				projectFolder.mkdir();
			}
			File groupFolder = new File(AdcSystem.getHmiOutputDirectory() + File.separator + formatForURL(content.getGroupName()));
			if (!groupFolder.exists()) {
				groupFolder.mkdir();
			}
			f = new File(AdcSystem.getHmiOutputDirectory() + File.separator + formatForURL(content.getGroupName()) + File.separator + formatForURL(fileName) + ".html");
			if (!f.exists()) {
				f.createNewFile();
			}
			if (f.exists()) {
				// The file may be locked briefly, so retry opening it a few times.
				int count = 5;
				// Five attempts 1000 ms apart, so up to about five seconds of waiting before
				// giving up; if none succeed, fw stays null and nothing is written.
				int delay = 1000;
				for (int i = 1; i <= count; ++i) {
					try {
						fw = new FileWriter(f);
						break;
					} catch(IOException ioe) {
						LegacyLogger.log("5789 ioe receved, delaying " + i);
						try {
							Thread.sleep(delay);
						} catch (InterruptedException ie) {
							LegacyLogger.log(ie);
						}
						continue;
					}
				}
			}
		} catch (Exception e) {
			LegacyLogger.log(e);
		}
		// FileWriter truncates the file when opened, so the new page replaces the old content;
		// try-with-resources closes the writer even if write fails.
		if (f.exists() && fw != null) {
			try (BufferedWriter out = new BufferedWriter(fw)) {
				out.write(htmlPage.toString());
				out.flush();
				out.close();
			} catch (IOException e) {
				LegacyLogger.log(e);
			} 
		}
	}

	/**
	 * Orders gadgets by radio selection string, and a null selection on either side compares as
	 * equal, returning 0.
	 */
	private class RadioSelectionComparator implements Comparator<HmiGadget> {

		public int compareRadioSelection(HmiGadget gadget1, HmiGadget gadget2) {

			String selection1 = gadget1.getGadgetData().getRadioButtonSelection();

			String selection2 = gadget2.getGadgetData().getRadioButtonSelection();

			if(selection1 != null && selection2 != null) {

				return selection1.compareTo(selection2);
			}

			return 0;
		}

		@Override
		public int compare(HmiGadget gadget1, HmiGadget gadget2) {

			return compareRadioSelection(gadget1, gadget2);
		}


	}
}
