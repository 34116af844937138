/*
 * A company of the VPN portal.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcCompany extends AdcPortalEntry<AdcCompany> {
}
