/*
 * SHELL Network connection endpoint for PlcLinkLookup
 */
package unnamed;

public class NetEndpoint {
}
