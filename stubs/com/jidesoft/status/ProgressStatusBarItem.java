/*
 * Stand-in for the commercial JIDE Components ProgressStatusBarItem: a status bar item with a
 * progress bar and a status text.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressStatusBarItem() {
        super(new BorderLayout());
        progressBar.setStringPainted(true);
        add(progressBar, BorderLayout.CENTER);
    }

    public void setProgress(int progress) {
        progressBar.setValue(progress);
    }

    public void setProgressStatus(String status) {
        progressBar.setString(status);
    }

    public void clearHistory() {
        progressBar.setValue(0);
        progressBar.setString(null);
    }
}
