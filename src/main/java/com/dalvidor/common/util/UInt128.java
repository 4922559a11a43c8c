package com.dalvidor.common.util;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

/**
 * An unsigned 128-bit value, such as the fingerprint of a tag set. Equal halves make equal values.
 */
@EqualsAndHashCode
@AllArgsConstructor
public final class UInt128 {
    public static final UInt128 ZERO = new UInt128(0L, 0L);

    private final long _high;
    private final long _low;

    /** The 32 hex digits, high half first. */
    @Override
    public String toString() {
        return String.format("%016x%016x", _high, _low);
    }
}
