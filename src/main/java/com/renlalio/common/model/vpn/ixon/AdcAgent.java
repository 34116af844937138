/*
 * An agent (a remote device gateway) of the VPN portal.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcAgent extends AdcPortalEntry<AdcAgent> {
}
