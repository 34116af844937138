/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a browser
 * showing one page in a read-only Swing editor pane: navigation, zoom, text search, the page's
 * HTML, and the mouse and key callbacks; script events are never fired.
 */
package com.teamdev.jxbrowser.browser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.JEditorPane;

import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.ui.event.MousePressed;
import com.teamdev.jxbrowser.zoom.Zoom;

public final class Browser {
    private final JEditorPane page = new JEditorPane();
    private final Navigation navigation = new Navigation(page);
    private final Zoom zoom = new Zoom(page);
    private final TextFinder textFinder = new TextFinder(page);
    private final Map<Class<?>, Object> callbacks = new HashMap<>();

    public Browser() {
        page.setEditable(false);
        page.setContentType("text/html");
        page.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                PressMouseCallback callback = (PressMouseCallback) callbacks.get(PressMouseCallback.class);
                if (callback != null && !callback.on(new PressMouseCallback.Params(
                        new MousePressed(new Point(e.getX(), e.getY())))).isProceed()) {
                    e.consume();
                }
            }
        });
        page.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                PressKeyCallback callback = (PressKeyCallback) callbacks.get(PressKeyCallback.class);
                if (callback != null && !callback.on(new PressKeyCallback.Params(new KeyPressed(
                        KeyCode.of(e.getKeyCode()), new KeyModifiers(e.isControlDown())))).isProceed()) {
                    e.consume();
                }
            }
        });
    }

    /** The component that shows the page, for the browser view. */
    public JEditorPane page() {
        return page;
    }

    public Navigation navigation() {
        return navigation;
    }

    public Zoom zoom() {
        return zoom;
    }

    public TextFinder textFinder() {
        return textFinder;
    }

    public Optional<Frame> mainFrame() {
        return Optional.of(new Frame(page.getText()));
    }

    /** Registers an observer of a browser event; the stand-in fires none of them. */
    public <E> void on(Class<E> eventType, Observer<E> observer) {
    }

    public <C> void set(Class<C> callbackType, C callback) {
        callbacks.put(callbackType, callback);
    }
}
