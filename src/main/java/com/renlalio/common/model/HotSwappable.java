/*
 * Marks a module class that can be exchanged while its system is running.
 */
package com.renlalio.common.model;

public interface HotSwappable {
}
