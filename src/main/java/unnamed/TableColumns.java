/*
 * SHELL Tag DB table model: getRowTags(row); Column enum (Tagname, TypeName, WiringLabel, Comment...)
 */
package unnamed;

public class TableColumns {
}
