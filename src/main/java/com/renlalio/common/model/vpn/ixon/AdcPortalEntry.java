/*
 * An entry of a VPN portal list (a company or an agent), read with Gson from portal replies or
 * rebuilt from a saved link (public id and name), with the version of the portal API it came
 * from. Ordered and compared by public id.
 */
package com.renlalio.common.model.vpn.ixon;

import java.util.Objects;

public abstract class AdcPortalEntry<T extends AdcPortalEntry<T>> implements Comparable<T> {

    private String publicId;
    private String name;
    /** Version of the portal API the entry came from (1 or 2). */
    private transient int sourceVersion;

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(int sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    @Override
    public int compareTo(T other) {
        return String.valueOf(publicId).compareTo(String.valueOf(other.getPublicId()));
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Objects.equals(publicId, ((AdcPortalEntry<?>) other).publicId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(publicId);
    }

    /** The name, as shown in lists. */
    @Override
    public String toString() {
        return name != null ? name : String.valueOf(publicId);
    }
}
