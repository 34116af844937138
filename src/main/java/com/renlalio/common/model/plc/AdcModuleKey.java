/*
 * Identifies a PLC module by its group, base and slot plus its module class, so modules can be
 * keyed and ordered by position. The nested Location holds the three numbers and is parsed from a
 * hex string or built from one to three ints. The key constructors turn base 0 into base 1 and
 * mark link modules. Equality, hashing, CPU detection and ordering all go through getRoute, where
 * a link module reports base 0.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.ModelObject;

import java.util.Arrays;

import unnamed.AppVersion;

public class AdcModuleKey implements ModelObject, Comparable<AdcModuleKey> {

    public static class Location implements Comparable<Location> {
        private int group;
        private int base;
        private int slot;

        /**
         * Reads the string as hex: bits above the low byte give the group, the next nibble the
         * base and the lowest nibble the slot, so "123" gives group 1, base 2, slot 3; a non-hex
         * string makes parseInt throw NumberFormatException.
         */
        public Location(String str) {
            int val = Integer.parseInt(str, 16);
            group = val >> 8;
            base = (val & 0xf0) >> 4;
            slot = val & 0x0f;
        }

        /**
         * No values give group 0, base 1, slot 0; one value sets only the group; two are group and
         * slot, so (2, 5) gives group 2, base 1, slot 5; three or more use the first three.
         */
        public Location(int... idx) {
            int length = idx.length;
            group = length > 0 ? idx[0] : 0;
            base = length > 2 ? idx[1] : 1; // base defaults to 1
            slot = length > 2 ? idx[2] : length > 1 ? idx[1] : 0; // two values are group and slot
        }

        public int getGroup() {
            return group;
        }

        public int getBase() {
            return base;
        }

        public int getSlot() {
            return slot;
        }

        public int[] getGbs() {
            return new int[] { group, base, slot };
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof Location) {
                Location otherKey = (Location) other;
                return group==otherKey.group && base==otherKey.base && slot==otherKey.slot;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Packs group from bit 16 up, base in bits 8 to 15 and slot in the low byte, so (1, 2,
            // 3) hashes to 0x10203.
            return (group << 16) | (base << 8) | slot;
        }

        @Override
        public int compareTo(Location o) {
            // Orders by the packed value, which sorts by group, then base, then slot while base
            // and slot stay below 256.
            return this.hashCode() - o.hashCode();
        }

        @Override
        public String toString() {
            return "group " + group + " base " + base + " slot " + slot;
        }

    }

    /**
     * Built through the class constructor, so the link rule is not applied and this shared key
     * stays at group 0, base 1, slot 0.
     */
    private static AdcModuleKey cpuKey = new AdcModuleKey(AdcCpuModule.class, 0, 1, 0);

    public static AdcModuleKey CpuModuleKey() {
        return cpuKey;
    }

    private Class<?> moduleClass;
    private Location location;
    private AdcModule module;

    public AdcModuleKey(int... values) {
        // Passing true makes a bare (group, 1, 0) position a link module.
        this(new Location(values), true);
    }

    public AdcModuleKey(Location loc, boolean abIsLink) {
        // Base 0, or base 1 slot 0 when abIsLink is set, denotes a link (head) module
        int base = loc.base;
        int slot = loc.slot;
        // A fresh Location is stored rather than the caller's; base 0 is kept as 1 but still
        // selects the link class, so (2, 0, 5) is stored with base 1 while getRoute gives 2, 0, 5.
        location = new Location(loc.getGroup(), base == 0 ? 1 : base, slot);
        moduleClass = base == 0 || (abIsLink && base == 1 && slot == 0) ? AdcLinkModule.class : ModelAware.class;
    }

    public AdcModuleKey(Class<?> cls, int... values) {
        // No base change or link detection happens here; the given class alone decides how
        // getRoute reports the base.
        location = new Location(values);
        moduleClass = cls;
    }

    public AdcModuleKey(AdcModule module, int... idx) {
        this(module.getClass(), idx);
        // The module is kept only for getModule and plays no part in equals, hashCode or ordering.
        this.module = module;
    }

    public int getGroup() {
        return location.group;
    }

    public int getBase() {
        return location.base;
    }

    public int getSlot() {
        return location.slot;
    }

    public void setGroup(int val) {
        location.group = val;
    }

    public void setBase(int val) {
        location.base = val;
    }

    public void setSlot(int val) {
        location.slot = val;
    }

    public void setLocation(Location loc) {
        // Copies into the existing Location instead of replacing it, so a Location obtained
        // earlier from getLocation sees the change.
        this.location.group = loc.group;
        this.location.base = loc.base;
        this.location.slot = loc.slot;
    }

    public Location getLocation() {
        return location;
    }

    public int getLogicalBase() {
        return AdcLinkModule.class.isAssignableFrom(moduleClass) ? 0 : location.base; // link module is logical base 0
    }

    public int[] getRoute() {
        return new int[] { location.group, getLogicalBase(), location.slot };
    }

    public int[] getInfoId() {
        // From this version on, link modules and power supplies use fixed slot ids
        boolean hasFixedSlotInfoIds = AppVersion.current().compareTo(AppVersion.FIXED_SLOT_INFO_ID_VERSION) >= 0;
        if (hasFixedSlotInfoIds) {
            if (AdcLinkModule.class.isAssignableFrom(moduleClass))
                return new int[] { location.group, location.base, 128 };
            else if (PowerSupply.class.isAssignableFrom(moduleClass))
                return new int[] { location.group, location.base, 64 };
        }
        return new int[] { location.group, location.base, location.slot };
    }

    public boolean isHeadModule() {
        return AdcLinkModule.class.isAssignableFrom(moduleClass);
    }

    public boolean isCpuModule() {
        return Arrays.equals(getRoute(), cpuKey.getRoute());
    }

    public AdcModule getModule() {
        return module;
    }

    @Override
    public int hashCode() {
        // Hash and equality follow the route, so changing group, base or slot through the setters
        // changes them while the key may sit in a hashed collection.
        return Arrays.hashCode(getRoute());
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof AdcModuleKey) ? Arrays.equals(getRoute(), ((AdcModuleKey) other).getRoute()) : false;
    }

    @Override
    public int compareTo(AdcModuleKey other) {
        // Orders by the difference of the routes' Arrays.hashCode values; equal routes compare as
        // 0.
        return Arrays.hashCode(this.getRoute()) - Arrays.hashCode(other.getRoute());
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
