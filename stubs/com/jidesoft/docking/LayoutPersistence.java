/*
 * Stand-in for the commercial JIDE Docking LayoutPersistence: saves and loads which frames are
 * shown, where, to a file or under a name.
 */
package com.jidesoft.docking;

public interface LayoutPersistence {
    void loadLayoutDataFromFile(String fileName);

    void saveLayoutDataToFile(String fileName);

    boolean isLayoutAvailable(String layoutName);

    void loadLayoutDataFrom(String layoutName);

    void saveLayoutDataAs(String layoutName);
}
