/*
 * Audits the project's tag database and shows the findings as an HTML list in a modeless dialog.
 * It looks for duplicate system IDs and names, I/O or module status tags with no address, and
 * structure element problems. Each validation pass resets its state, scans a sorted copy of the
 * tags, and records the report plus three fix plans: tags to remove, elements to detach from their
 * structure, and dot-named tags to link into a structure. Pressing Fix applies those plans as one
 * undo group and then validates again, so fixes always act on the lists from the last pass.
 * Membership changes go through paired forward and reverse actions handed to the undo history.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Keeps state between a validation pass and a later Fix press, so the same instance must run both.
 */
public class TagDatabaseChecker {
    /**
     * Number of problems found by the latest validateTags call; errorSummary reads it for the
     * dialog title.
     */
    private int errorCount = 0;
    /**
     * Built up as HTML list items during a pass, then wrapped in html and ul tags, or replaced
     * with a no-errors message, at the end.
     */
    private String errorReport = "";
    private JEditorPane reportPane;
    private JDialog reportDialog;
    /**
     * Fix plan: tags to delete, from both the unaddressed I/O check and the orphaned element
     * check.
     */
    private List<AdcTag> orphanedTags = new ArrayList<>();
    /**
     * Fix plan: element tags with no structure name, mapped to the structure whose element list
     * holds them, or to null if none was found.
     */
    private Map<AdcTag,AdcTag> structureParents = new HashMap<>();
    /**
     * Fix plan: dot-named tags mapped to the structure they should join and the element index they
     * should take in it.
     */
    private Map<AdcTag,Map.Entry<AdcTag,Integer>> pendingElementLinks = new HashMap<>();

    // Checks the tag database for structure definition errors and system id conflicts, building an
    // error report along the way (which may or may not describe any problems).
    private boolean validateTags() {
        // All counters and fix plans are cleared first, so a Fix press only applies what the
        // latest pass reported.
        errorCount = 0;
        errorReport = "";
        orphanedTags.clear();
        structureParents.clear();
        pendingElementLinks.clear();

        // Copying into a new Vector lets the two sorts below reorder the copy and leave the
        // project's own tag list untouched.
        Vector tags = new Vector(ProjectManager.getProject().getTags());

        //Sort by System ID, then find traditional Tags with duplicate system IDs
        Collections.sort(tags, (Object b, Object c) -> ((AdcTag) b).getSystemId().compareTo(((AdcTag) c).getSystemId()));
        // After sorting, equal IDs sit next to each other, so only neighbours are compared; three
        // tags A, B, C sharing one ID give two reports, (A,B) and (B,C).
        for (int i = 0; i < tags.size() - 1; i++) {
            AdcTag t0 = (AdcTag) tags.elementAt(i);
            AdcTag t1 = (AdcTag) tags.elementAt(i + 1);
            if (isNonSystem(t0) && isNonSystem(t1) && t0.getSystemId().equals(t1.getSystemId())) {
                // Pairs that also share a name are skipped here because the name pass below
                // reports them as duplicates.
                if (!t0.getTagName().equals(t1.getTagName())) {
                    errorCount++;
                    errorReport += "<li>Tag named <b>" + t0.getTagName() + "</b> and Tag named <b>" + t1.getTagName() + "</b> both have the System ID <b>" + t0.getSystemId();
                    if (t0.isUserTag() || t1.isUserTag())
                        errorReport += "</b>.  One must be deleted and possibly re-created.<br>";
                    else
                        errorReport += "</b>.  One must be deleted.<br>";
                    System.out.println(LegacyLogger.logPrefix() + "Tag named \"" + t0.getTagName() + "\" and Tag named \"" + t1.getTagName() + "\" both have the System ID \"" + t0.getSystemId() + "\".");
                }
            }
        }

        //Find I/O and module status tags whose system ID is their name but that have no I/O address
        for (Object o : tags) {
            AdcTag tt = (AdcTag) o;
            int dataType = tt.getTagSystemId().getDataType();
            // For example, a single-value tag named "X" whose system ID is also "X" and whose I/O
            // address is empty is reported and planned for deletion.
            if (TagUtils.isSingleValueType(dataType) && tt.getTagName().equals(tt.getSystemId()) && tt.getIOAddress().isEmpty()) {
                errorCount++;
                // Special boolean types are worded as module status tags; every other single-value
                // type is worded as an I/O tag.
                String whichTagType = TagUtils.isSpecialBoolType(dataType) ? "a module status" : "an I/O";
                errorReport += "<li>Tag named <b>" + tt.getTagName() + "</b> is " + whichTagType + " tag but is not assigned to any module and must be deleted.<br>";
                orphanedTags.add(tt);
                System.out.println(LegacyLogger.logPrefix() + "Tag named \"" + tt.getTagName() + "\" has system ID set to the name but no I/O address");
            }
        }

        //Sort by Tag Name, and find tags that have the same name, whether or not their system Ids match.
        Collections.sort(tags, (Object b, Object c) -> ((AdcTag) b).getTagName().compareTo(((AdcTag) c).getTagName()));
        for (int i = 0; i < tags.size() - 1; i++) {
            AdcTag t0 = (AdcTag) tags.elementAt(i);
            AdcTag t1 = (AdcTag) tags.elementAt(i + 1);
            // Same adjacent-pair scan as above, now over the name order; system tags are ignored
            // in both scans.
            if (isNonSystem(t0) && isNonSystem(t1) && t0.getTagName().equals(t1.getTagName()))  {
                if(t0.getSystemId().equals(t1.getSystemId())) {
                    errorCount++;
                    errorReport += "<li>Tag <b>" + t0.getTagName() + "</b> with System ID <b>" + t0.getSystemId() + "</b> appears twice in the tag database.  One of these must be deleted.<br>";
                    System.out.println(LegacyLogger.logPrefix() + "Tag \"" + t0.getTagName() + "\" with System ID \"" + t0.getSystemId() + "\" appears twice in the tag database.");
                }
                else {
                    errorCount++;
                    errorReport += "<li>Tag with System ID <b>" + t0.getSystemId() + "</b> and Tag with System ID <b>" + t1.getSystemId() + "</b> are both named <b>" + t0.getTagName() + "</b>.  One must be renamed or deleted.<br>";
                    System.out.println(LegacyLogger.logPrefix() + "Tag with System ID \"" + t0.getSystemId() + "\" and Tag with System ID \"" + t1.getSystemId() + "\" are both named \"" + t0.getTagName() + "\".");
                }
            }
        }

        // Validate structure elements
        if (ProjectManager.getProject().isStructuresEnabled()) {
            // The else-if chain reports each tag at most once in this loop, and the checks run in
            // a set order because each one records fix plans as a side effect.
            for (int ii = 0; ii < tags.size(); ii++) {
                AdcTag at = (AdcTag) tags.elementAt(ii);

                if (this.hasNoStructureName(at)) {
                    errorCount++;
                    errorReport += "<li>Marked for correction:  invalid " + at.getStructureTypeName() + " structure element named \"" + at.getTagName() + "\".";
                }
                else if (this.isResolvableElementName(at)) {
                    errorCount++;
                    errorReport += "<li>Marked for correction:  structure element named \"" + at.getTagName() + "\".";
                }
                else if (!at.isUDS() && !at.isUDSStructureElement()) {
                    if (at.isStructureElement() && this.isOrphanedElement(at)) {
                        errorCount++;
                        errorReport += "<li>Marked for deletion:  orphaned " + at.getStructureTypeName() + " structure element named \"" + at.getTagName() + "\".";
                        int ucount = at.getUseCount();
                        if (ucount > 0) errorReport += ".  It is in use by the ladder program.";
                    }
                }
            }

            // Check tags for illegal dots
            for (int ii = 0; ii < tags.size(); ii++) {
                AdcTag at = (AdcTag) tags.elementAt(ii);
                // Tags already planned to become structure elements are not reported for their
                // dot, since the fix turns them into real elements; this relies on the loop above
                // having filled pendingElementLinks.
                if (this.hasIllegalDot(at) && !pendingElementLinks.containsKey(at)) {
                    errorCount++;
                    errorReport += "<li>\".\" character is not allowed in tag name \"" + at.getTagName() + "\".";
                    int ucount = at.getUseCount();
                    if (ucount > 0) errorReport += "  The tag is in use by the ladder program.";
                }
            }
        }

        if (errorCount != 0) errorReport = "<html><ul>" + errorReport + "</ul></html>";
        else errorReport = "<html>No Errors</html>";
        // Returns true only when no check found anything.
        return (errorCount == 0);
    }

    private boolean checkAndShow(boolean showIfError, boolean applyFixes) {
        // The plans applied here come from the previous validateTags call, which is the report the
        // user is looking at; the order is delete orphans, then detach elements, then link the
        // pending tags.
        if (applyFixes) {
            // Grouping makes the whole repair a single undo step.
            UndoHistory.beginGroup();

            orphanedTags.forEach(orphan -> TagRegistry.getInstance().removeTag(orphan));

            // A negative index with isMember false removes the child from the parent's element
            // list and clears its type name.
            structureParents.forEach((child, parent) -> {
                if (parent != null) setStructureMembership(child, parent, false,"", -1);
            });

            pendingElementLinks.forEach((child, parentDetails) -> setStructureMembership(child, parentDetails.getKey(), true,
                            parentDetails.getKey().getStructureTypeName(), parentDetails.getValue()));

            UndoHistory.endGroup();
        }


        // Validating again rebuilds the report and the fix plans so that they describe the
        // repaired database.
        boolean valid = validateTags();

        if(valid) {
            close();
        } else if (showIfError) {
            // The dialog is built once and reused until close() drops it; the button lambdas keep
            // the showIfError value from the first build.
            if (reportDialog == null) {
                // Passing false makes the dialog modeless, so the main window stays usable while
                // the report is open.
                reportDialog = new JDialog(SwingUiHelper.getMainFrame(), false);
                reportDialog.setResizable(true);
                reportPane = new JEditorPane();
                JScrollPane sPane = new JScrollPane(reportPane);
                reportPane.setEditable(false);
                reportPane.setContentType("text/html");
                sPane.setPreferredSize(new Dimension(780, 175));

                // buttons
                JButton fixButton = new JButton("<html><center/>Fix Tags");
                // Fix applies the stored plans and then checks again, which refreshes this same
                // dialog or closes it once no errors remain.
                fixButton.addActionListener(e -> checkAndShow(showIfError, true));

                JButton refreshButton = new JButton("Refresh");
                refreshButton.addActionListener(e -> checkAndShow(showIfError, false));

                JButton closeButton = new JButton("Close");
                closeButton.addActionListener(e -> {
                    reportDialog.dispose();
                });

                JButton helpButton = new JButton("Help");
                HelpBrowser.bindHelpButton(reportDialog.getRootPane(), helpButton, "REPAIR_DATABASE");

                // option pane
                JPanel bgroup = new JPanel(new GridLayout(1, 0, 5, 10));
                bgroup.add(fixButton);
                bgroup.add(refreshButton);
                bgroup.add(closeButton);
                bgroup.add(helpButton);

                // The panel of four buttons is passed as the only option, so it takes the place of
                // the option pane's standard buttons.
                JOptionPane roh = new JOptionPane(sPane, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{bgroup});
                reportDialog.getContentPane().add(roh);
                reportDialog.pack();
            }

            reportPane.setText(errorReport);
            reportPane.setCaretPosition(0); // scroll to top
            reportDialog.setTitle(errorSummary());
            reportDialog.setVisible(true);
        }

        return valid;
    }

    /**
     * A negative implicitIndex means remove the child from the parent; zero or more means insert
     * the child at that position.
     */
    private void setStructureMembership(AdcTag child, AdcTag parent, boolean isMember, String memberType, int implicitIndex) {
        // Taken from the parent before any change, so the reverse action can give the child this
        // type name.
        String originalType = parent.getStructureTypeName();

        // Index used by the undo action: the element's current position when it is being removed,
        // none when it is being added
        final int implicitMemberIndex = implicitIndex < 0 ? parent.getStructureElements().indexOf(child) : -1;

        AdcProject prjData = ProjectManager.getProject();
        // Indexes are looked up once, before the change, and reused by both actions for their
        // change events.
        int childIndex = prjData.findTagIndex(child);
        int parentIndex = prjData.findTagIndex(parent);

        // The first lambda applies the change and the second reverses it, with the membership flag
        // and index swapped.
        UndoHistory.performActions(
                () -> applyStructureMembership(child, childIndex, parent, parentIndex, isMember, memberType, implicitIndex),
                () -> applyStructureMembership(child, childIndex, parent, parentIndex, !isMember, originalType, implicitMemberIndex)
        );
    }

    private void applyStructureMembership(AdcTag child, int childIndex, AdcTag parent, int parentIndex, boolean isMember, String memberType, int implicitIndex) {
        child.setStructureElement(isMember);
        child.setStructureTypeName(memberType);

        if (implicitIndex < 0)
        {
            // Removal matches whatever equals() the element list uses; when the child is absent
            // the list is left unchanged.
            parent.getStructureElements().remove(child);
        }
        else
        {
            // List.add with an index shifts later elements up and throws IndexOutOfBoundsException
            // when the index is past the list size.
            parent.getStructureElements().add(implicitIndex, child);
        }

        // Both tags are reported as changed so listeners refresh the child and its parent.
        TagRegistry.getInstance().fireTagChanged(new TagEvent(this, child, childIndex));
        TagRegistry.getInstance().fireTagChanged(new TagEvent(this, parent, parentIndex));
    }

    public boolean checkTags(boolean showIfError) {
        // Public entry point: it only checks and never applies fixes; it returns true when the
        // database is clean.
        return checkAndShow(showIfError, false);
    }

    public void close() {
        if (reportDialog != null) {
            reportDialog.dispose();
            // Clearing the fields makes the next failing check build a new dialog.
            reportDialog = null;
            reportPane = null;
        }
    }

    // Title bar text giving the error count
    private String errorSummary() {
        String errors;
        // For example, errorCount 3 gives the title "3 errors have been found in the tag
        // database".
        switch (errorCount) {
            case 0:
                errors = "No errors have been";
                break;
            case 1:
                errors = "An error has been";
                break;
            default:
                errors = errorCount + " errors have been";
                break;
        }

        return errors + " found in the tag database";
    }

    // Checks only the project's tag list for another tag with the same name or system ID.
    public boolean hasDuplicateTag(AdcTag t) {
        // Reads the project's list directly, so t counts itself when it is in the list; a count
        // above 1 therefore means some other tag matches.
        Vector tags = ProjectManager.getProject().getTags();
        int tagNames = 0;
        int systemIds = 0;
        for (int i = 0; i < tags.size(); i++) {
            AdcTag t2 = (AdcTag) tags.elementAt(i);
            if (t.getTagName().equals(t2.getTagName())) tagNames++;
            if (t.getSystemId().equals(t2.getSystemId())) systemIds++;
        }
        // If t is not in the project's list, a single match gives a count of 1 and the result is
        // false.
        return (tagNames > 1) || (systemIds > 1);
    }

    // Indicates whether a structure element has no structure name, and records the structure
    // that holds it.
    private boolean hasNoStructureName(AdcTag t) {
        String structureName = t.getStructureName();
        // Only structure elements are checked; a null or empty structure name marks the element as
        // invalid.
        boolean invalid = t.isStructureElement() && (structureName == null || structureName.isEmpty());

        if (invalid) {
            // Find the structure that holds this element
            AdcTag parent = ProjectManager.getProject().getTags().stream()
                    .filter(test -> test.isStructure() && test.getStructureElements().contains(t))
                    .findFirst().orElse(null);
            this.structureParents.put(t, parent);
        }

        return invalid;
    }

    // Detect tags that are not structure elements but include a '.' in the name, delimiting the
    // structure name. If the structure name can be resolved, it could be a pseudo element that
    // needs to be converted to a proper element in the structure.
    private boolean isResolvableElementName(AdcTag t) {
        String name = t.getTagName();

        // Attempt to match a structure name
        if (!t.isStructureElement() && name.contains(".")) {
            // The part before the first dot is taken as the structure name; for "Motor1.Speed"
            // that is "Motor1".
            String structName = name.substring(0, name.indexOf("."));
            // Matches by name alone, and the first tag found is used.
            AdcTag struct = ProjectManager.getProject().getTags().stream()
                    .filter(test -> test.getTagName().equals(structName))
                    .findFirst().orElse(null);

            if (struct != null) {
                try {
                    // The full dotted name is looked up in the structure's element definition; a
                    // negative index makes the name unresolvable.
                    int index = AdcTag.getStructElementDef(struct).getElementIndex(name);
                    boolean resolvable = index >= 0
                            // There's nothing with the intended structure define index
                            && !pendingElementLinks.values().stream().anyMatch(tse -> tse.getKey() == struct && tse.getValue() == index)
                            // The element doesn't already exist in the structure
                            && !struct.getStructureElements().stream().anyMatch(rse -> rse.getTagName().equals(name));

                    if (resolvable) {
                        pendingElementLinks.put(t, new AbstractMap.SimpleEntry<>(struct, index));
                    }

                    return resolvable;
                } catch (IllegalArgumentException e) {
                    // Not a known element of the structure; not resolvable.
                }
            }
        }

        // Tags without a dot, tags that are already elements, and names whose structure is not
        // found all end here.
        return false;
    }

    // Indicates whether a structure element has become orphaned
    private boolean isOrphanedElement(AdcTag t) {
        String structName = t.getStructureName();
        String structType = t.getStructureTypeName();
        boolean isOrphaned = false;

        Vector tags = ProjectManager.getProject().getTags();
        if (t.isStructureElement()) {
            for (Object at : tags) {
                // Only a structure matching both name and type counts; with no such structure the
                // element is not orphaned, and when several match, the last one decides.
                if (((AdcTag) at).isStructure() && ((AdcTag) at).getTagName().equals(structName) && ((AdcTag) at).getStructureTypeName().equals(structType))
                    isOrphaned = !this.containsElement((AdcTag) at, t);
            }
        }

        // Add to list so they are deleted when fixing
        if (isOrphaned) {
            // The tag is deleted later if Fix is pressed.
            this.orphanedTags.add(t);
        }

        return isOrphaned;
    }

    // Whether the element is in the structure's element list, searching nested structures
    private boolean containsElement(AdcTag struct, AdcTag element) {
        boolean hasChild = false;
        // Elements are compared by reference; a match in a nested structure sets hasChild and
        // the scan goes on, while a direct match ends the scan of this list.
        for (AdcTag t : struct.getStructureElements()) {
            if (t.isStructure()) {
                hasChild = hasChild || this.containsElement(t, element);
            } else if (t == element) {
                hasChild = true;
                break;
            }
        }

        return hasChild;
    }

    // A dot may only appear in the tag name of a structure element, an I/O tag or a module status tag
    private boolean hasIllegalDot(AdcTag t) {
        // The structures check is repeated here, so the method returns false whenever structures
        // are disabled, whoever calls it.
        return ProjectManager.getProject().isStructuresEnabled() &&
                !t.isIoTag() && !t.isMstTag() && !t.isStructureElement()
                && t.getTagName().indexOf('.') >= 0;
    }

    // Whether another tag has the same system id
    public boolean hasDuplicateSystemId(AdcTag tag) {
        String systemId = tag.getSystemId();
        // The tag itself is excluded by reference, unlike hasDuplicateTag, which counts it.
        return ProjectManager.getProject().getTags().stream().anyMatch(t -> t != tag && t.getSystemId().equals(systemId));
    }

    private boolean isNonSystem(AdcTag e) {
        // Used to keep system tags out of both duplicate scans.
        return !e.isSysTag();
    }
}
