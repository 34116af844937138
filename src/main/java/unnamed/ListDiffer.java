/*
 * Compares two lists (an old and a new version) and lists the edits that turn one into the
 * other: items the matcher finds the same are EQUAL (the longest common sequence of them); in
 * the stretches between, items that a second, looser matcher pairs are a CHANGE, and the rest
 * are DELETEs of old items and INSERTs of new ones. Edits come in list order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListDiffer {

    /** The kind of an edit. */
    public enum Op {
        EQUAL, CHANGE, INSERT, DELETE
    }

    /** Decides whether an old and a new item count as the same. */
    public abstract static class Matcher {
        public abstract boolean isSame(Object oldItem, Object newItem);
    }

    /** One edit: its kind and the indexes of the old and new item (-1 when there is none). */
    public static class Edit {
        private final Op op;
        private final int oldIndex;
        private final int newIndex;

        public Edit(Op op, int oldIndex, int newIndex) {
            this.op = op;
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
        }

        public Op getOp() {
            return op;
        }

        public int getOldIndex() {
            return oldIndex;
        }

        public int getNewIndex() {
            return newIndex;
        }

        @Override
        public String toString() {
            return op + "(" + oldIndex + ", " + newIndex + ")";
        }
    }

    private final List<?> oldList;
    private final List<?> newList;
    private final Matcher matcher;
    private final Matcher changeMatcher;

    /** Without a change matcher, items that are not the same are deleted and inserted. */
    public ListDiffer(List<?> oldList, List<?> newList, Matcher matcher) {
        this(oldList, newList, matcher, null);
    }

    public ListDiffer(List<?> oldList, List<?> newList, Matcher matcher, Matcher changeMatcher) {
        this.oldList = oldList;
        this.newList = newList;
        this.matcher = matcher;
        this.changeMatcher = changeMatcher;
    }

    /** The edits from the old list to the new one. */
    public List<Edit> diff() {
        int n = oldList.size();
        int m = newList.size();
        // lengths[i][j]: longest common sequence of oldList[i..] and newList[j..]
        int[][] lengths = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lengths[i][j] = matcher.isSame(oldList.get(i), newList.get(j))
                        ? lengths[i + 1][j + 1] + 1
                        : Math.max(lengths[i + 1][j], lengths[i][j + 1]);
            }
        }
        List<Edit> edits = new ArrayList<>();
        int i = 0;
        int j = 0;
        int gapOld = 0;
        int gapNew = 0;
        while (i < n && j < m) {
            if (matcher.isSame(oldList.get(i), newList.get(j)) && lengths[i][j] == lengths[i + 1][j + 1] + 1) {
                addGap(edits, gapOld, i, gapNew, j);
                edits.add(new Edit(Op.EQUAL, i, j));
                i++;
                j++;
                gapOld = i;
                gapNew = j;
            } else if (lengths[i + 1][j] >= lengths[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        addGap(edits, gapOld, n, gapNew, m);
        return edits;
    }

    /** The edits of the stretch oldList[oldStart..oldEnd) against newList[newStart..newEnd). */
    private void addGap(List<Edit> edits, int oldStart, int oldEnd, int newStart, int newEnd) {
        int j = newStart;
        for (int i = oldStart; i < oldEnd; i++) {
            int match = -1;
            if (changeMatcher != null) {
                for (int k = j; k < newEnd; k++) {
                    if (changeMatcher.isSame(oldList.get(i), newList.get(k))) {
                        match = k;
                        break;
                    }
                }
            }
            if (match < 0) {
                edits.add(new Edit(Op.DELETE, i, -1));
            } else {
                for (; j < match; j++) {
                    edits.add(new Edit(Op.INSERT, -1, j));
                }
                edits.add(new Edit(Op.CHANGE, i, match));
                j = match + 1;
            }
        }
        for (; j < newEnd; j++) {
            edits.add(new Edit(Op.INSERT, -1, j));
        }
    }
}
