/*
 * Pair of compared tasks: titles, grid models and comparison options.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.AnalogyOptions;
import unnamed.RungTableModel;

public class TaskAnalogy {
    public static class ComparedRung {
        /**
         * How the rung of the first task compares with its counterpart in the second.
         */
        public ProjectAnalogy.AnalogyType getAnalogyType() {
            throw new UnsupportedOperationException("gap");
        }
    }

    public AnalogyOptions getAnalogyOptions() {
        throw new UnsupportedOperationException("gap");
    }

    public RungTableModel getGridModel1() {
        throw new UnsupportedOperationException("gap");
    }

    public RungTableModel getGridModel2() {
        throw new UnsupportedOperationException("gap");
    }

    public String getTitle1() {
        throw new UnsupportedOperationException("gap");
    }

    public String getTitle2() {
        throw new UnsupportedOperationException("gap");
    }
}
