/*
 * Stand-in for the commercial JIDE Grids CheckBoxTreeExComboBox: a combo box that drops down a tree;
 * the nodes selected there make the value, as an array of their texts.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CheckBoxTreeExComboBox extends ExComboBox {
    private final TreeModel treeModel;
    private boolean searchUserObjectToSelect;

    public CheckBoxTreeExComboBox() {
        this(new DefaultTreeModel(null));
    }

    public CheckBoxTreeExComboBox(TreeModel treeModel) {
        this.treeModel = treeModel;
        setType(String[].class);
        initComponent();
    }

    public void setSearchUserObjectToSelect(boolean searchUserObjectToSelect) {
        this.searchUserObjectToSelect = searchUserObjectToSelect;
    }

    @Override
    public PopupPanel createPopupComponent() {
        JTree tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        PopupPanel panel = new PopupPanel();
        tree.addTreeSelectionListener(e -> {
            TreePath[] paths = tree.getSelectionPaths();
            panel.setSelectedObject(paths == null ? new String[0]
                    : Arrays.stream(paths).map(p -> String.valueOf(p.getLastPathComponent())).toArray(String[]::new));
        });
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }
}
