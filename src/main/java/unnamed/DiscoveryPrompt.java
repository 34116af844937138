/*
 * Adds two things to the CPU feature checks: a static confirmation before device discovery, and
 * the buttons an implementing panel exposes. getLinkTitle returns null unless it is overridden.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.Component;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public interface DiscoveryPrompt extends CpuFeatureCheck {
    static boolean confirmDiscovery(Component parent, String... featureNames) {
        // Null names are dropped and the rest are joined with "/", so ("A", null, "B") becomes
        // "A/B".
        String types = Stream.of(featureNames).filter(Objects::nonNull).collect(Collectors.joining("/"));
        // With no names this returns true without a dialog; otherwise it returns true only for OK,
        // not for Cancel or closing.
        return types.isEmpty() || JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(parent),
                "Discovery of " + types + " requires an updated project on CPU.\n" +
                        "Please transfer a project to CPU first if " + types + " needs to be discovered.\n" +
                        "Do you want to start discovery anyway?", "Discovery Info",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
    }

    AbstractButton getPrimaryButton();

    List<? extends AbstractButton> getButtons();

    default String getLinkTitle(AdcProjectLink link) {
        return null;
    }
}
