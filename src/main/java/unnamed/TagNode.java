/*
 * Holds a tag name, an enabled flag that starts true, and a chassis or structure marker.
 * markChassis and markStructure each clear the other flag, so a node is at most one of the two; a
 * new node is neither.
 */
package unnamed;

public class TagNode {

    private String tagName = null;
    private boolean enabled = true;
    private boolean chassisFlag = false;
    private boolean structureFlag = false;

    protected TagNode() {}

    protected String getTagName() {
        return tagName;
    }

    protected void setTagName(String name) {
        tagName = name;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected void setEnabled(boolean value) {
        enabled = value;
    }

    protected void markChassis() {
        structureFlag = false;
        chassisFlag = true;
    }

    protected void markStructure() {
        chassisFlag = false;
        structureFlag = true;
    }

    protected boolean isChassis() {
        return chassisFlag;
    }

    protected boolean isStructure() {
        return structureFlag;
    }
}
