/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a callback
 * that receives one kind of event.
 */
package com.teamdev.jxbrowser.event;

@FunctionalInterface
public interface Observer<E> {
    void on(E event);
}
