/*
 * SHELL Decodes tag system ids to SRAM page/address/block/index; element ids
 */
package unnamed;

public class SramAddress {
}
