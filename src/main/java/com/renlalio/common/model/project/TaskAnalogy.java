/*
 * Pair of compared tasks: titles, grid models and comparison options. The rungs of the two tasks
 * are compared when the pair is made and set side by side: row n of both grid models is one
 * compared rung, and a rung that one side has not faces an empty rung there.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;
import unnamed.LadderTableModel;
import unnamed.ListDiffer;
import unnamed.ProgramComparator;
import unnamed.RungTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TaskAnalogy {
    public static class ComparedRung extends AdcRllLadderRung {
        private final ProjectAnalogy.AnalogyType analogyType;
        private final boolean lost;

        /** A copy of the rung, or where its side has none an empty rung numbered as the other side's. */
        private ComparedRung(RllRung rung, RllRung counterpart, ListDiffer.Op op) {
            analogyType = ProjectAnalogy.AnalogyType.of(op);
            lost = rung == null;
            RllRung numbered = lost ? counterpart : rung;
            setRungNumber(numbered.getRungNumber());
            setSubRungNumber(numbered.getSubRungNumber());
            if (!lost) {
                setElements(new Vector<>(rung.getElements()));
                setComment(rung.getComment());
                setDisabled(rung.getDisabled());
            }
        }

        /**
         * How the rung of the first task compares with its counterpart in the second.
         */
        public ProjectAnalogy.AnalogyType getAnalogyType() {
            return analogyType;
        }

        /** Whether this is an empty rung facing a rung that only the other side has. */
        public boolean isLost() {
            return lost;
        }

        /** An empty rung facing a rung of the other side has no number of its own. */
        @Override
        public String getRungId() {
            return lost ? "" : super.getRungId();
        }
    }

    /** The rows of one side: the compared rungs of its task, which are not edited here. */
    private static class ComparedRungs extends LadderTableModel {
        private final List<ComparedRung> rows = new ArrayList<>();

        private ComparedRungs(AdcTask task) {
            super(task);
        }

        @Override
        public boolean isMutable() {
            return false;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Object getRowData(int rowIndex) {
            return rowIndex < 0 ? super.getRowData(rowIndex) : rows.get(rowIndex);
        }
    }

    private final AnalogyOptions analogyOptions;
    private final String title1;
    private final String title2;
    private final ComparedRungs gridModel1 = new ComparedRungs(null);
    private final ComparedRungs gridModel2 = new ComparedRungs(null);

    /**
     * Compares the rungs of a task of the analogy's first project with its task of the same name
     * in the second, with the analogy's options as they are now; a task one project has not is
     * null, and the other's rungs are all added or removed.
     */
    public TaskAnalogy(ProjectAnalogy analogy, AdcTask task1, AdcTask task2) {
        analogyOptions = analogy.getAnalogyOptions();
        String name = (task1 == null ? task2 : task1).getTaskName();
        title1 = analogy.getProject1().getFileName() + " - " + (task1 == null ? "no task " + name : name);
        title2 = analogy.getProject2().getFileName() + " - " + (task2 == null ? "no task " + name : name);
        gridModel1.setProgramSource(task1);
        gridModel2.setProgramSource(task2);
        // a task without a program has no rungs either
        boolean none1 = task1 == null || task1.getProgram() == null;
        if (none1 || task2 == null || task2.getProgram() == null) {
            AdcTask other = none1 ? task2 : task1;
            for (RllRung rung : other == null || other.getProgram() == null ? List.<RllRung>of() : other.getProgram().getRungs()) {
                (none1 ? gridModel2 : gridModel1).rows.add(
                        new ComparedRung(rung, null, none1 ? ListDiffer.Op.INSERT : ListDiffer.Op.DELETE));
            }
            return;
        }
        ProgramComparator comparator = new ProgramComparator(analogyOptions);
        ProgramComparator.RungDiff rungDiff = comparator.compareRungs(task1.getProgram(), task2.getProgram());
        for (ProgramComparator.DiffEntry<Integer> rungs : rungDiff.getRungDiffs()) {
            Map<ProgramComparator.DiffEntry<RllRung>, ?> pairs = rungDiff.getElementChanges(rungs);
            if (pairs == null) {
                // a rung (with its sub rungs) that one program has not
                addRows(rungs.getType(), comparator.getOldRungElements(rungs.getOldValue()),
                        comparator.getNewRungElements(rungs.getNewValue()));
            } else {
                for (ProgramComparator.DiffEntry<RllRung> pair : pairs.keySet()) {
                    addRows(pair.getType(), listOf(pair.getOldValue()), listOf(pair.getNewValue()));
                }
            }
        }
    }

    private static List<RllRung> listOf(RllRung rung) {
        return rung == null ? Collections.emptyList() : Collections.singletonList(rung);
    }

    /** One row on each side for each rung of either list. */
    private void addRows(ListDiffer.Op op, List<RllRung> rungs1, List<RllRung> rungs2) {
        for (int i = 0; i < Math.max(rungs1.size(), rungs2.size()); i++) {
            RllRung rung1 = i < rungs1.size() ? rungs1.get(i) : null;
            RllRung rung2 = i < rungs2.size() ? rungs2.get(i) : null;
            gridModel1.rows.add(new ComparedRung(rung1, rung2, op));
            gridModel2.rows.add(new ComparedRung(rung2, rung1, op));
        }
    }

    public AnalogyOptions getAnalogyOptions() {
        return analogyOptions;
    }

    public RungTableModel getGridModel1() {
        return gridModel1;
    }

    public RungTableModel getGridModel2() {
        return gridModel2;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }
}
