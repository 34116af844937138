/*
 * Moves a selected HMI gadget one pixel with Ctrl+arrow keys. A burst of nudges is reported once
 * to the listener, the given delay after the last nudge.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

import unnamed.HmiGadget;

public class GadgetNudger {
	private final Timer settleTimer;

	public GadgetNudger(int delay, ActionListener listener) {
		settleTimer = new Timer(delay, listener);
		settleTimer.setRepeats(false);
	}

	/**
	 * Moves the gadget one pixel in the direction of the arrow key; other keys do nothing.
	 */
	public void nudge(HmiGadget gadget, int keyCode) {
		int x = gadget.getX();
		int y = gadget.getY();
		switch (keyCode) {
		case KeyEvent.VK_UP:
			y--;
			break;
		case KeyEvent.VK_DOWN:
			y++;
			break;
		case KeyEvent.VK_LEFT:
			x--;
			break;
		case KeyEvent.VK_RIGHT:
			x++;
			break;
		default:
			return;
		}
		gadget.setLocation(x, y);
		if (settleTimer.getActionListeners().length > 0) {
			settleTimer.restart();
		}
	}
}
