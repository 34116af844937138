/*
 * View of one chassis inside a base group view: size, slots, selection and drag source.
 */
package unnamed;

public interface ChassisView {

}
