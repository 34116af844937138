/*
 * Records a gadget's position and size when the mouse is pressed; on release, it notifies the
 * given PropertyChangeListener only if any of the four values changed. Clicks, enters and exits
 * are ignored.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.HmiGadget;

public class GadgetResizeListener implements MouseListener {
	private final HmiGadget gadget;
	private final PropertyChangeListener propertyListener;
	private int originX;
	private int originY;
	private int originWidth;
	private int originHeight;
	
	public GadgetResizeListener(HmiGadget gadget, PropertyChangeListener listener) {
		this.gadget = gadget;
		this.propertyListener = listener;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Captured on every press; mouseReleased compares against these values, so the snapshot
		// needs a preceding press.
		originX = gadget.getX();
		originY = gadget.getY();
		originWidth = gadget.getWidth();
		originHeight = gadget.getHeight();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// For example, a gadget moved from x 10 to x 12 fires one event with the gadget as source,
		// property "Gadge_Updated", old value null and new value "newsize". A release with
		// unchanged bounds fires nothing.
		if (gadget.getX() != originX || gadget.getY() != originY || gadget.getWidth() != originWidth || gadget.getHeight() != originHeight) {
			propertyListener.propertyChange(new PropertyChangeEvent(gadget, "Gadge_Updated", null, "newsize"));
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
