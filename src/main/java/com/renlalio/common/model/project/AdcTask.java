/*
 * Models one ladder-logic task of a project: its name, author, comment, colors, timestamps, scan
 * option, sequence position, local tags, its own tag dictionary and the ladder program it runs.
 * Plain setters fire property-change events and refresh the modification time, while the *Undoable
 * variants wrap the same change in an edit that is posted to UndoHistory only when it performs.
 * Sequence and scan-option changes rebuild the project's ordered task list and hand it back to the
 * project for renumbering. Cloning copies the task, then builds a private dictionary holding
 * clones of every tag and structure definition the program touches, and clones the program against
 * it. A static counter hands out task numbers and is shared by every task in the process.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlElement;

import unnamed.AbstractModel;
import unnamed.Breakpoint;
import unnamed.ProjectEdit;
import unnamed.ProjectEvents;
import unnamed.ProjectManager;
import unnamed.TagNameDictionary;
import unnamed.TagRegistry;
import unnamed.TaskPropertyEdit;
import unnamed.UndoHistory;
import unnamed.EventBus;

public class AdcTask extends AbstractModel implements ModelObject, InstructionHost<AdcInstruction>, Comparable<AdcTask> {

    // Task Specific
    private static int lastTaskNumber = 0;

    /**
     * Zero means no number has been allocated yet; allocateNewTaskNumber and isTaskNumberValid
     * both rely on that.
     */
    private int taskNumber = 0;
    private Color backgroundColor = new Color(0xFFFFFF);
    private Color wireColor = new Color(0x000000);
    private boolean invalid;
    private int taskSeqNum = 0;
    private String taskName = "";
    private String directoryName = "";
    private String author = "plcvendor.example";
    private String comment = "";
    private boolean protection = false;
    private Date createTime = null;
    private Date lastModifyTime = null;
    /**
     * getTaskTypeText maps 0 to 4 to display names, and compareTo sorts on this value first.
     */
    private int taskType = 0;
    /**
     * A value of 3 switches every program instruction out of use; see setProgram and
     * setScanOption.
     */
    private int scanOption = 0;
    private AdcRllProgram program = null;
    AdcTagList localTags = null;
    private TagNameDictionary dictionary;
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int programCounter = -1;
    /**
     * Created lazily by getBreakPoints, so it stays null until first asked for.
     */
    private HashMap<String, Breakpoint> breakPoints = null;
    private boolean dirty = false;
    private int execOption = 0;

    /**
     * A number is valid only if it was allocated (1 to lastTaskNumber) and is not claimed
     * elsewhere; e.g. with lastTaskNumber 5, number 3 passes unless excludes holds 3, and 0 or 6
     * always fail.
     */
    public boolean isTaskNumberValid(Set<Integer> excludes) {
        return taskNumber > 0 && taskNumber <= lastTaskNumber && !excludes.contains(taskNumber);
    }

    /**
     * Gives an unnumbered task the next counter value and leaves an already numbered task alone,
     * so calling it twice does not use up a second number.
     */
    public void allocateNewTaskNumber() {
        if (taskNumber == 0) {
            taskNumber = ++lastTaskNumber;
        }
    }

    /**
     * Both timestamps start at the same instant but as separate Date objects, so moving the
     * modification time never shifts the creation time.
     */
    public AdcTask() {
        Date now = new Date();
        setCreateTime(now);
        setLastModifyTime((Date) now.clone());
        setLocalTags(new AdcTagList());
    }

    public AdcTask(String taskName, String directoryName, String author) {
        this(taskName, directoryName, author, false, 0);
    }

    /**
     * Runs through the setters, so property events fire and the modification time is touched again
     * after the initial stamp.
     */
    public AdcTask(String taskName, String directoryName, String author, boolean protection, int taskTypeId) {
        this();
        setTaskName(taskName);
        setDirectoryName(directoryName);
        setAuthor(author);
        setProtection(protection);
        setTaskType(taskTypeId);
    }

    public AdcTask(int taskSeqNum, String taskName, String directoryName, String author) {
        this(taskSeqNum, taskName, directoryName, author, false, 0);
    }

    public AdcTask(int taskSeqNum, String taskName, String directoryName, String author, boolean protection, int taskTypeId) {
        this();
        setTaskSeqNum(taskSeqNum);
        setTaskName(taskName);
        setDirectoryName(directoryName);
        setAuthor(author);
        setProtection(protection);
        setTaskType(taskTypeId);
    }

    /**
     * Copies the fields one by one and shares the colors and Date objects with the source; only
     * localTags is cloned. The dictionary, breakpoints, program counter, dirty, invalid and
     * execOption flags start at their defaults, and the constructor does not stamp new times.
     */
    public AdcTask(AdcTask clone, AdcRllProgram cloneProgram) {
        this.taskNumber = clone.taskNumber;
        this.backgroundColor = clone.backgroundColor;
        this.wireColor = clone.wireColor;
        this.taskSeqNum = clone.taskSeqNum;
        this.taskName = clone.taskName;
        this.directoryName = clone.directoryName;
        this.author = clone.author;
        this.comment = clone.comment;
        this.protection = clone.protection;
        this.createTime = clone.createTime;
        this.lastModifyTime = clone.lastModifyTime;
        this.taskType = clone.taskType;
        this.scanOption = clone.scanOption;
        this.program = cloneProgram;
        this.localTags = clone.localTags != null ? (AdcTagList) clone.localTags.clone() : null;
    }

    /**
     * Shares the source's program reference; clone() then replaces it through copyDataFrom.
     */
    public AdcTask(AdcTask clone) {
        this(clone, clone.getProgram());
    }

    @XmlElement
    public int getTaskSeqNum() {
        return taskSeqNum;
    }

    @XmlElement
    public String getTaskName() {
        return taskName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    @XmlElement
    public String getAuthor() {
        return author;
    }

    @XmlElement
    public boolean getProtection() {
        return protection;
    }

    @XmlElement
    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    @XmlElement
    public int getTaskType() {
        return taskType;
    }

    /**
     * Any type outside 0 to 4 gives an empty string.
     */
    public String getTaskTypeText() {
        switch (taskType) {
            case 0:
                return "MAIN TASK";
            case 1:
                return "SUBTASK";
            case 2:
                return "IMMEDIATE TASK";
            case 3:
                return "INIT TASK";
            case 4:
                return "PID TASK";
        }
        return "";
    }

    public AdcRllProgram getProgram() {
        return program;
    }

    @XmlElement
    public AdcTagList getLocalTags() {
        return localTags;
    }

    @XmlElement
    public int getScanOption() {
        return scanOption;
    }

    public boolean getDirty() {
        return dirty;
    }

    @XmlElement
    public int getExecOption() {
        return execOption;
    }

    public int getProgramCounter() {
        return programCounter;
    }

    public Map<String, Breakpoint> getBreakPoints() {
        if (breakPoints==null) {
            breakPoints = new HashMap<String, Breakpoint>();
        }
        return breakPoints;
    }

    @XmlElement
    public int getBackgroundRGB() {
        // Masks off the alpha byte so only 24-bit RGB is stored; e.g. opaque white, getRGB()
        // 0xFFFFFFFF, becomes 0xFFFFFF.
        return backgroundColor.getRGB() & 0xFFFFFF;
    }

    @XmlElement
    public int getWireRGB() {
        return wireColor.getRGB() & 0xFFFFFF;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    @XmlElement
    public String getComment() {
        return comment;
    }

    public void setProtection(boolean protection) {
        this.protection = protection;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Every ladder instruction is marked in use unless the current scan option is 3, so a program
     * attached to a task with scan option 3 starts out unused.
     */
    public void setProgram(AdcRllProgram program) {
        this.program = program;
        boolean inUse = (scanOption != 3);
        if (program instanceof AdcRllLadderProgram) {
            ((AdcRllLadderProgram) program).getInstructions().forEach(inst -> inst.inUse(inUse));
        }
    }

    public void setLocalTags(AdcTagList localTags) {
        this.localTags = localTags;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setExecOption(int execOption) {
        this.execOption = execOption;
    }

    public void setProgramCounter(int programCounter) {
        this.programCounter = programCounter;
    }

    public void setBreakPoints(Map<String, Breakpoint> breakPoints) {
        // Keeps its own copy, so later changes to the caller's map do not reach this task.
        this.breakPoints = new HashMap<String, Breakpoint>(breakPoints);
    }

    public void setBackgroundRGB(int rgb) {
        // Color(int) ignores the top byte and always yields an opaque color, which pairs with the
        // masking in getBackgroundRGB.
        backgroundColor = new Color(rgb);
    }

    public void setWireRGB(int rgb) {
        wireColor = new Color(rgb);
    }

    /**
     * Name validity is checked against the current project before anything changes; an invalid
     * name rejects the whole update. The changes form one undo group, so a single undo reverts all
     * of them. If any step throws, the group is cancelled and the exception is dropped, and the
     * method still returns the result of name validation.
     */
    public boolean setBoundProperties(String taskName, int scanOption, String comment, 
            String lastChange, Color background, Color wire) {
        boolean isValidName = ProjectManager.getProject().validateTaskName(taskName, this);
        if (isValidName) {
            UndoHistory.beginGroup();
            try {
                setTaskNameUndoable(taskName);
                if (scanOption != getScanOption())
                    setScanOptionAndSeqUndoable(scanOption, Integer.MAX_VALUE);
                setCommentUndoable(comment);
                setAuthorUndoable(lastChange);
                setColorsUndoable(background, wire);
                UndoHistory.endGroup();
            } catch (Exception e) {
                UndoHistory.cancelGroup();
            }
        }
        return isValidName;
    }

    public void setAuthorUndoable(String lastChange) {
        // No-op when the value is unchanged, so no empty undo step is recorded; the other
        // *Undoable setters follow the same pattern.
        if (lastChange.equals(author)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("Author", lastChange);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        // The edit is posted only if it performed, so a failed change leaves the undo history
        // unchanged.
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }
    
    public void setAuthor(String lastChange) {
        String oldValue = author;
        author = lastChange;
        // The event fires before touchLastModifyTime, so listeners see the Author change and then
        // a separate LastModifyTime change.
        firePropertyChange("Author", oldValue, lastChange);
        touchLastModifyTime();
    }

    public void setTaskNameUndoable(String newName) {
        if (newName.equals(taskName)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("TaskName", newName);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }
    
    private void setColorsUndoable(Color background, Color wire) {
        // Both colors are sent in one edit, so a single undo restores both even when only one of
        // them changed.
        if (background.equals(backgroundColor) && wire.equals(wireColor)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("BackgroundColor", background);
        map.put("WireColor", wire);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }

    public void setTaskName(String newName) {
        String oldValue = taskName;
        taskName = newName;
        firePropertyChange("TaskName", oldValue, newName);
        touchLastModifyTime();
    }

    public void setCommentUndoable(String newComment) {
        if (newComment.equals(comment)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("Comment", newComment);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }

    public void setComment(String newComment) {
        String oldValue = comment;
        comment = newComment;
        firePropertyChange("Comment", oldValue, newComment);
        touchLastModifyTime();
    }

    /**
     * Unlike the other undoable setters, there is no equality check here, so the edit is posted
     * even when the time is unchanged.
     */
    public void setLastModifyTimeUndoable(Date dt) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("LastModifyTime", dt);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }

    /**
     * Does not call touchLastModifyTime, which would recurse, so only the LastModifyTime event
     * fires.
     */
    public void setLastModifyTime(Date newTime) {
        Date oldValue = lastModifyTime;
        lastModifyTime = newTime;
        firePropertyChange("LastModifyTime", oldValue, newTime);
    }

    public void touchLastModifyTime() {
        setLastModifyTime(new Date());
    }

    /**
     * The new scan option goes into the same edit as a relative sequence number of
     * Integer.MAX_VALUE, which setRelativeTaskSeqNum clamps to the end of the list.
     */
    public void setScanOptionUndoable(Integer scanOption) {
        if (scanOption.equals(this.scanOption)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ScanOption", scanOption);
        map.put("RelativeTaskSeqNum", Integer.MAX_VALUE);
        TaskPropertyEdit edit = new TaskPropertyEdit(this, map);
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }

    public void setScanOption(int scanOption) {
        if (scanOption != this.scanOption) {
            int oldScanOption = this.scanOption;
            this.scanOption = scanOption;
            // Instruction use is recomputed only when the option moves into or out of 3; switching
            // between two other options leaves the instructions as they are.
            if (program instanceof AdcRllLadderProgram && (oldScanOption == 3 || scanOption == 3)) {
                boolean inUse = (scanOption != 3);
                ((AdcRllLadderProgram) program).getInstructions().forEach(inst -> inst.inUse(inUse));
            }
            firePropertyChange("ScanOption", oldScanOption, scanOption);
            touchLastModifyTime();
        }
    }

    public void setTaskSeqNum(int newTaskSeqNum) {
        if (newTaskSeqNum != taskSeqNum) {
            int oldValue = taskSeqNum;
            taskSeqNum = newTaskSeqNum;
            firePropertyChange("TaskSeqNum", oldValue, newTaskSeqNum);
            touchLastModifyTime();
        }
    }

    /**
     * Returns the stored sequence number; the setter below instead places the task at a position
     * in the project's ordered list.
     */
    public int getRelativeTaskSeqNum() {
        return getTaskSeqNum();
    }

    /**
     * Moves this task to position seqNum in its scan option's ordered list, then lets the project
     * renumber the list. E.g. with [A,B,C,D] and B moving to 3: B is removed from index 1, seqNum
     * drops to 2 because the list shrank ahead of the target, and the result is [A,C,B,D], which
     * places B just before the task that was at 3.
     */
    public void setRelativeTaskSeqNum(int seqNum) {
        AdcProject project = ProjectManager.getProject();
        Vector<AdcTask> tasks = project.getTasksOrdered(scanOption);
        int index = tasks.indexOf(this);
        if (index != seqNum) {
            if (index != -1) {
                tasks.remove(index);
                if (index < seqNum) {
                    seqNum--;
                }
            }
            // Clamping means any position past the end, such as Integer.MAX_VALUE, appends the
            // task.
            tasks.insertElementAt(this, Math.min(tasks.size(), seqNum));
            project.setSequenceNumbers(tasks);
        }
    }

    public void setScanOptionAndSeqUndoable(Integer scanOption, Integer seqNum) {
        ProjectEdit edit = new ProjectEdit() {

            Integer oldScanOption = getScanOption();
            Integer newScanOption = scanOption;
            // The +1 offsets the decrement setScanOptionAndSeq applies when a task moves toward a
            // higher position, so that undo puts the task back. E.g. if its number matches its
            // list position, a task at 3 moved to 1 records 4; undo takes it from index 1,
            // decrements 4 to 3 and reinserts it at 3.
            Integer oldSeqNum = getTaskSeqNum() + (oldScanOption.equals(newScanOption) && getTaskSeqNum() > seqNum ? 1 : 0);
            Integer newSeqNum = seqNum;

            @Override
            public void redo() {
                super.redo();
                setScanOptionAndSeq(newScanOption, newSeqNum);
            }

            @Override
            public void undo() {
                super.undo();
                setScanOptionAndSeq(oldScanOption, oldSeqNum);
            }
        };
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }
    }

    /**
     * On a scan-option change the target list is fetched before setScanOption, so the task is not
     * yet in it and is simply inserted. Only that target list is passed to setSequenceNumbers. A
     * move within the same option uses the same remove, adjust and insert steps as
     * setRelativeTaskSeqNum.
     */
    public void setScanOptionAndSeq(int scanOption, int seqNum) {
        AdcProject project = ProjectManager.getProject();
        if (scanOption != this.scanOption) {
            Vector<AdcTask> tasks = project.getTasksOrdered(scanOption);
            setScanOption(scanOption);
            tasks.insertElementAt(this, Math.min(tasks.size(), seqNum));
            project.setSequenceNumbers(tasks);
            // The view event is posted only when the order or option actually changed.
            EventBus.post(new ProjectEvents.ItemEvent2(this, ProjectEvents.ItemEvent2.ItemAction.SCAN_STATE));
        } else {
            Vector<AdcTask> tasks = project.getTasksOrdered(scanOption);
            int index = tasks.indexOf(this);
            if (index != seqNum) {
                if (index != -1) {
                    tasks.remove(index);
                    if (index < seqNum) {
                        seqNum--;
                    }
                }
                tasks.insertElementAt(this, Math.min(tasks.size(), seqNum));
                project.setSequenceNumbers(tasks);
                EventBus.post(new ProjectEvents.ItemEvent2(this, ProjectEvents.ItemEvent2.ItemAction.SCAN_STATE));
            }
        }
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getWireColor() {
        return wireColor;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public void setWireColor(Color color) {
        wireColor = color;
    }

    public boolean isDirty() {
        return getDirty();
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public List<AdcInst_PID> getPidInstructions() {
        // Assumes the program is a ladder program; a null or other program type fails with an
        // exception here, as in getTagHosts and getStructureTagMap.
        return ((AdcRllLadderProgram) program).getPidInstructions();
    }

    @Override
    public int compareTo(AdcTask o) {
        // Orders by task type, then sequence number, then name. E.g. a type-0 task with sequence
        // number 5 sorts before a type-1 task with sequence number 0.
        int result = taskType - o.taskType;
        if (result == 0) {
            result = taskSeqNum - o.taskSeqNum;
            if (result == 0) {
                result = taskName.compareTo(o.taskName);
            }
        }
        return result;
    }

    @Override
    public AdcTask clone() {
        AdcTask clone = new AdcTask(this);

        clone.copyDataFrom(this);
        return clone;
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Takes structure tags in this task's dictionary whose names the project dictionary lacks,
     * resets their system id and adjusts their element tags. collect runs those steps for every
     * tag before any registration. Only top-level structures are then registered, since elements
     * are reached through their parent.
     */
    public void checkForImport(AdcProject project) {
        TagNameDictionary dict = project.getTagnameDictionary();
        getDictionary().values().stream().filter((t) -> (t.isStructure() && !dict.containsTagName(t.getTagName()))).map((t) -> (AdcTag) t)
                .peek((t) -> t.resetTagSystemId())
                .peek((st) -> AdcTag.getStructElementDef(st).adjustElementTags(st))
                .collect(Collectors.toList())
                .stream()
                .filter((st) -> !st.isStructureElement())
                .forEach((st) -> TagRegistry.getInstance().addTag(st));
    }

    public UDSDefinitions getUDSDefinitions() {
        return getDictionary().getUDSDefinitions();
    }

    public void setUDSDefinitions(UDSDefinitions uds) {
        getDictionary().setUDSDefinitions(uds);
    }

    @Override
    public AdcTagList getTagList() {
        return getDictionary().getTagList();
    }

    @Override
    public TagNameDictionary getDictionary() {
        // Created on first access, so callers never see a null dictionary.
        return dictionary == null ? dictionary = new TagNameDictionary(true, false) : dictionary;
    }

    /**
     * Copies the other dictionary's contents into this task's own instance rather than adopting
     * the reference, so outside holders of the old instance keep seeing it.
     */
    public void setDictionary(TagNameDictionary dict) {
        getDictionary().copyFrom(dict);
    }

    @Override
    public Collection<? extends Structure> getStructures() {
        return getStructureTagMap().keySet();
    }

    @Override
    public Set<AdcTag> getStructureTags() {
        // Merges the tag sets of all structures into one set, so a tag used under several
        // structures appears once.
        return getStructureTagMap().values().stream().flatMap(set->set.stream()).collect(Collectors.toSet());
    }

    @Override
    public List<AdcInstruction> getTagHosts() {
        return ((AdcRllLadderProgram) getProgram()).getInstructions();
    }
    
    // builds an own dictionary with clones of the tags and structure
    // definitions the program uses, then clones the program against it
    protected void copyDataFrom(AdcTask clone) {
        // Replaces any previous dictionary outright; tags come from the source task's dictionary
        // or, if it has none, from the current system's.
        dictionary = new TagNameDictionary(true);
        TagNameDictionary systemDict = clone.dictionary!=null 
                ? clone.dictionary 
                : AdcSystem.getCurrentProject().getTagnameDictionary();
        
        if (program != null) ((AdcRllLadderProgram) program).getInstructions().stream()
                .flatMap(i->i.getDataOperands().stream())
                .map(d->d==null?null:d.getTag())
                .filter(t->t!=null)
                .flatMap(t->t.getMemberTags(AdcTag.class).stream())
                .flatMap(t->t.getContainingTags(AdcTag.class, systemDict).stream())
                .filter(t->!dictionary.containsTagName(t.getTagName()))
                .forEach(t->dictionary.addTag((AdcAbstractTag)t.clone()));
        // The cloned structure tags still list the source's element tags, so each element slot is
        // swapped for the same-named clone in this dictionary to keep structures and elements
        // linked.
        dictionary.values().stream()
                .filter(t->t.isStructure())
                .map(t->((AdcTag)t).getStructureElements())
                .forEach(l->IntStream.range(0,l.size()).forEach(i->l.set(i,dictionary.findTag(l.get(i).getTagName()))));
        UDSDefinitions systemDef = clone.dictionary!=null 
                ? clone.dictionary.getUDSDefinitions() 
                : UDSDefinitions.getInstance();
        UDSDefinitions taskDef = dictionary.getUDSDefinitions();
        // Copies only the definitions for structure types actually present, keeping the first one
        // per name in encounter order; types with no definition in the source are skipped.
        taskDef.setDefinitions(
            dictionary.values().stream()
                .filter(t->t.isStructure())
                .map(t->systemDef.getDefinitionByName(t.getStructureTypeName()))
                .filter(d->d!=null)
                .collect(Collectors.toMap(
                    d->d.getName(), 
                    d->d.clone(), 
                    (a,b)->a,
                    LinkedHashMap::new
                )));
        taskDef.resolveStructReferences();
        // the program is cloned while this task's dictionary is the active one
        AdcSystem.setTagnameDictionary(dictionary);
        program = (clone.program != null) ? clone.program.clone() : null;
        // The active dictionary is cleared right after cloning, so no later code resolves tags
        // against this task's dictionary by mistake.
        AdcSystem.setTagnameDictionary(null);
    }
    
    private Map<Structure,Set<AdcTag>> getStructureTagMap() {
        TagNameDictionary dict = getDictionary();
        // Combines each instruction's structure-to-tags map. When two instructions name the same
        // structure, the second set is added into the first, which changes the set the first
        // instruction returned.
        return ((AdcRllLadderProgram) program).getInstructions().stream()
                .flatMap(i->i.getUserStructures(dict).entrySet().stream())
                .collect(Collectors.toMap(
                    e->e.getKey(), 
                    e->e.getValue(),
                    (a,b)->a.addAll(b)?a:a
                ));
    }
    
    /**
     * Serialized data may lack a dictionary, so one is supplied through createDictionary after the
     * default fields are read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (dictionary==null)
            dictionary = createDictionary();
    }

    @Override
    public String toString() {
        return getTaskName();
    }

    @XmlElement
    public int getTaskNumber() {
        return taskNumber;
    }

    /**
     * Raising the counter when a higher number is set keeps the next allocateNewTaskNumber from
     * reusing it, e.g. setting 7 while the counter is 4 makes the next allocation 8.
     */
    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
        if (this.taskNumber>lastTaskNumber) {
            lastTaskNumber = this.taskNumber;
        }
    }

    /**
     * Resets the counter to the highest number in the collection; an empty collection resets it to
     * 0.
     */
    public static void resetLastTaskNumber(Collection<AdcTask> keySet) {
        int max = 0;
        for (AdcTask t : keySet) {
            max = Math.max(max, t.getTaskNumber());
        }
        lastTaskNumber = max;
    }

    public static void resetTaskNumbers() {
        lastTaskNumber = 0;
    }

    public void clearTaskNumber() {
        taskNumber = 0;
    }

    /**
     * Returns a live Map view keyed by tag name over localTags; reads, size and iteration go
     * straight to the tag list, and lookups such as get fall back to AbstractMap's linear scan of
     * the entries.
     */
    public Map<String,AdcAbstractTag> getLocalTagMap() {
        return new AbstractMap<String,AdcAbstractTag>() {
            // Accepts only local tags whose name matches the key. An existing tag of that name is
            // returned and kept rather than replaced, so null means the tag was added.
            public AdcAbstractTag putLocalTag(String name, AdcAbstractTag at) {
                String tagName = at.getTagName();
                if (!(at instanceof AdcLocalTag))
                    throw new IllegalArgumentException("'"+tagName+"' is not a local tag");
                if (!name.equals(tagName))
                    throw new IllegalArgumentException("Tag name '"+tagName+"' is not '"+name+"'");
                AdcAbstractTag ret = localTags.findTag(tagName);
                if (ret==null)
                    localTags.addTag(at);
                return ret;
            }

            @Override
            public AdcAbstractTag put(String name, AdcAbstractTag at) {
                return putLocalTag(name, at);
            }
        
            @Override
            public Set<Map.Entry<String,AdcAbstractTag>> entrySet() {
                return new AbstractSet<Map.Entry<String,AdcAbstractTag>>() {
                    @Override
                    public Iterator<Map.Entry<String,AdcAbstractTag>> iterator() {
                        return new Iterator<Map.Entry<String,AdcAbstractTag>>() {
                            Iterator<? extends AdcAbstractTag> iter = localTags.getTags().iterator();

                            @Override
                            public boolean hasNext() {
                                return iter.hasNext();
                            }

                            @Override
                            public Map.Entry<String, AdcAbstractTag> next() {
                                AdcAbstractTag at = iter.next();
                                // Entries are built on each call, so setValue on one does not
                                // change the stored tag.
                                return new AbstractMap.SimpleEntry<String,AdcAbstractTag>(at.getTagName(), at);
                            }

                            @Override
                            public void remove() {
                                iter.remove();
                            }
                        };
                    }

                    @Override
                    public int size() {
                        return localTags.sizeOfTags();
                    }
                    
                    @Override
                    public boolean add(Map.Entry<String,AdcAbstractTag> entry) {
                        // Reports true only when the tag was actually added, not when a same-named
                        // tag already existed.
                        return putLocalTag(entry.getKey(), entry.getValue())==null;
                    }
                };
            }
        };
    }
}
