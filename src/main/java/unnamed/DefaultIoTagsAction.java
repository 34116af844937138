/*
 * Toggle action for the saved default-IO-tags setting. Its icon draws the original image when
 * selected and a precomputed muted copy otherwise, and the tooltip follows the state. Clicking
 * saves the new state to GridSettings before reflecting it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.stream.IntStream;

import javax.swing.GrayFilter;
import javax.swing.Icon;

public class DefaultIoTagsAction extends ActionBase {

    private static DefaultIoTagsAction instance = null;

    public static synchronized DefaultIoTagsAction getInstance() {
        // Created lazily on the first call; synchronized so concurrent first calls share one
        // instance.
        return instance == null ? (instance = new DefaultIoTagsAction()) : instance;
    }

    private DefaultIoTagsAction() {
        super("Default IO Tags for New Modules");
        Image iconImage = ResourceLoader.loadImage("apps/images/default_io_tags.png");
        int width = iconImage.getWidth(null);
        int height = iconImage.getHeight(null);

        // gray copy of the icon; pixels whose color channels differ noticeably are filtered
        BufferedImage grayImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        grayImage.getGraphics().drawImage(iconImage, 0, 0, null);
        // Brightened output with 70 as the gray percentage.
        GrayFilter filter = new GrayFilter(true, 70);
        // Channel i (blue, green, red by shift) is compared with the next channel, wrapping red to
        // blue; channels 200/100/100 differ by 100 and are filtered, while 120/118/121 stay as
        // drawn.
        IntStream.range(0, width)
                .forEach(x -> IntStream.range(0, height)
                        .forEach(y -> IntStream.of(grayImage.getRGB(x, y))
                                .filter(rgb -> IntStream.range(0, 3)
                                        .anyMatch(i -> Math.abs(((rgb >> i * 8) & 0xFF) - ((rgb >> (i + 1) % 3 * 8) & 0xFF)) > 9))
                                .forEach(rgb -> grayImage.setRGB(x, y, filter.filterRGB(x, y, rgb)))));
        Icon icon = new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // The image is chosen on each paint, so toggling needs no icon swap.
                g.drawImage(isSelected() ? iconImage : grayImage, x, y, c);
            }

            @Override
            public int getIconWidth() {
                return width;
            }

            @Override
            public int getIconHeight() {
                return height;
            }
        };
        setIcon(icon);
        putValue("SHORTNAME", "Default IO Tags");

        // initial state and tooltip from the saved setting
        setSelected(GridSettings.isDefaultIoTagsEnabled());
    }

    @Override
    public void performAction(ActionEvent e) {
        // The source must be a ToggleButton whose selection has already flipped; the setting is
        // saved first, then mirrored on the action.
        boolean b = ((ToggleButton) e.getSource()).isSelected();
        GridSettings.setDefaultIoTagsEnabled(b);
        setSelected(b);
    }

    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        // Overridden so every state change, the initial one included, updates the tooltip to
        // Enabled or Disabled.
        setToolTip("<html>Default IO Tags<br>" + (b ? "Enabled" : "Disabled"));
    }

}
