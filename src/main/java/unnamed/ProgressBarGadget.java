/*
 * Describes a bar gadget that fills according to a float or integer input tag. Besides the editor
 * properties and sizes, it reports the tags it reads and writes the run-time HTML: appendPoint
 * writes one div, and appendBoxPath writes a module script that builds a ProgressBar on it. That
 * script sets either a fixed maximum or PID mode, colors, visibility and label, subscribes to the
 * selected tags, then renders and rotates the bar.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * This class represents a linear bar gadget. This bar can grow and shrink to
 * reflect the incoming tag value.
 */
public class ProgressBarGadget extends HmiGadget {

    protected ProgressBarGadget(final Point _location, final GadgetPalette.GadgetType _gadgetType) {
        super(_location, _gadgetType);

        this.propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        this.propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        this.propertyTypes.add(GadgetProperty.FOREGROUND_COLOR); // the bar color
        this.propertyTypes.add(GadgetProperty.FONT_COLOR); // the text label color
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TOUCHABLE);
        this.propertyTypes.add(GadgetProperty.PROGRESS_VALUE);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);

        this.setGadgetSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(32, 32));
        this.omitEmptyEntry = false;
    }
    // =======================================================
    // Overridden Widget methods
    // =======================================================

    @Override
    public boolean isPortUsed(final int _portID) {
        // A port counts as used when it matches the float input filter or, failing that, the
        // integer input filter.
        return new TagFilter(ItemKind.FLOAT_IN, false).matches(_portID)
                || new TagFilter(ItemKind.INTEGER_IN, false).matches(_portID);
    }

    @Override
    public boolean isRotatable() {
        // Always true, in line with the GADGET_ROTATION property and the rotate call in the
        // exported script.
        return true;
    }

    /**
     * Returns the float input tags followed by the integer input tags.
     */
    @Override
    public String[] getBooleanInputTags() {
        // Despite its name, the result holds no boolean tags; it equals getRequiredTags.
        return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
                queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }

    /**
     * Returns required tag of type {@link ItemKind#FLOAT_IN} or {@link ItemKind#INTEGER_IN} to specify the current
     * value
     */
    @Override
    public String[] getRequiredTags() {
        return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
                queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }

    @Override
    public void paintBody(final Graphics2D _graphics2D, final Rectangle _top2DArea, final double _scale) {
        this.paintImage(_graphics2D, _top2DArea, _scale);
    }

    @Override
    protected void appendBoxPath(final StringBuffer _buffer, final Rectangle2D.Double _pathTemplate, final int _boxNum) {
        final GadgetData gadgetData = this.getGadgetData();

        _buffer.append("<script type=module>");
        _buffer.append("import Updater from '../tagcode/common/updater.js';");
        _buffer.append("import {ProgressBar} from'../" + this.getJsObjectResource() + "';");
        // Names carry boxNum so several bars can share a page, e.g. box 2 gives progressBar2 in
        // div progressBarDiv2.
        _buffer.append("let progressBar" + _boxNum + " = new ProgressBar('progressBarDiv" + _boxNum + "',"
                + _pathTemplate.x + ", " + _pathTemplate.y + ", " + _pathTemplate.width + ", " + _pathTemplate.height
                + " );");
        if(this.hasForwardPage()) {
            // The press time, in whole seconds (an Integer in the gadget data), is scaled to
            // milliseconds: 2 gives 2000.
            _buffer.append("progressBar" + _boxNum + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '"
                    + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ");");
        }

        // either a fixed maximum for the progress fill, or PID mode
        if(gadgetData.getProgressPercentOption().equals(HmiGadget.PERCENT_SOURCE)) {
            // Only an option equal to PERCENT_SOURCE sets a fixed maximum; any other option
            // switches on PID mode and leaves progressMax unset.
            _buffer.append("progressBar" + _boxNum + ".progressMax=" + gadgetData.getProgressMax() + ";");
        } else {
            _buffer.append("progressBar" + _boxNum + ".pidMode=true;");
        }

        _buffer.append("progressBar" + _boxNum + ".textColor='" + gadgetData.getFontColorInHEX() + "';");
        _buffer.append("progressBar" + _boxNum + ".barColor='" + gadgetData.getForegroundColorInHEX() + "';");
        HtmlPageBuilder.appendVisibilityCondition(_buffer, this, "ProgressBar", "progressBar", _boxNum);
        HtmlPageBuilder.appendLabelText(_buffer, this, "progressBar", _boxNum);

        final String[] tags = this.getSelectedStatusReadTags();
        // With no selected tags the bar still renders, but it gets no progressTag and no
        // subscription.
        if(tags != null && tags.length > 0) {
            // Only the first selected tag drives the fill value, yet the map and the subscription
            // cover every selected tag.
            _buffer.append("progressBar" + _boxNum + ".progressTag='" + HtmlPageBuilder.escapeString(tags[0]) + "';");
            _buffer.append("let tagValueMap" + _boxNum + " = new Map ([");
            HtmlPageBuilder.appendQuotedTags(_buffer, this.getSelectedStatusReadTags());
            _buffer.append("]);");

            // subscribe to changes of the selected tags
            _buffer.append("Updater.subscribe(progressBar" + _boxNum + ".callbackFunction, [...tagValueMap" + _boxNum
                    + ".keys()]);");
        }

        _buffer.append("progressBar" + _boxNum + ".render();");

        // The rotation call is emitted after render() whatever the rotation value.
        _buffer.append("progressBar" + _boxNum + ".rotate(" + gadgetData.getGadgetRotation() + ");");

        _buffer.append("</script>");
    }

    @Override
    protected void appendPoint(final StringBuffer _buffer, final int _boxNum, final int _z) {

        // The id must equal the 'progressBarDiv' + boxNum passed to the ProgressBar constructor in
        // appendBoxPath.
        _buffer.append("<div id=\"progressBarDiv" + _boxNum + "\" style='z-index: " + _z + ";'></div>");
    }
}
