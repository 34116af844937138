/*
 * SHELL HMI object property popup editor for ranges
 */
package unnamed;

public class RangeMediatedPopupEditor {
}
