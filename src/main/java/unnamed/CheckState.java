/*
 * Check state of a node in a check-box tree: absent (no check box), disabled, none, partial (some
 * children checked) or full.
 */
package unnamed;

public enum CheckState {
    absent, disabled, none, partial, full
}
