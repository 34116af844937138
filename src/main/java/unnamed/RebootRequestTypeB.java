/*
 * SHELL Packet 0x3e: reboot request variant B (data, len)
 */
package unnamed;

public class RebootRequestTypeB {
}
