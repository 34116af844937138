/*
 * Base of BCD values: the value is decimal, and its bit pattern holds one decimal digit per
 * nibble. A pattern with a nibble above 9 is not BCD and is refused with InvalidBcdException.
 */
package com.renlalio.common.model.tag;

public abstract class AdcBcd extends AdcInt {

    /**
     * Thrown when a bit pattern holds a nibble above 9.
     */
    public static class InvalidBcdException extends IllegalArgumentException {
        public InvalidBcdException(String message) {
            super(message);
        }
    }

    protected AdcBcd(long value) {
        super(value);
    }

    protected AdcBcd(String text) {
        super(text);
    }

    @Override
    public Long getMax() {
        long max = 0;
        for (int i = 0; i < getNumBits() / 4; i++) {
            max = max * 10 + 9;
        }
        return max;
    }

    @Override
    public void setBitPattern(int bits) {
        long value = 0;
        for (int shift = getNumBits() - 4; shift >= 0; shift -= 4) {
            int digit = (bits >>> shift) & 0xF;
            if (digit > 9) {
                throw new InvalidBcdException("not a BCD pattern: " + Integer.toHexString(bits));
            }
            value = value * 10 + digit;
        }
        setValue(value);
    }

    /**
     * The bit pattern: one decimal digit per nibble.
     */
    @Override
    public int intBits() {
        long value = longValue();
        int bits = 0;
        for (int shift = 0; value > 0; shift += 4, value /= 10) {
            bits |= (int) (value % 10) << shift;
        }
        return bits;
    }
}
