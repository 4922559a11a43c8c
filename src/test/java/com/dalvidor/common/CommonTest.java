package com.dalvidor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CommonTest {

    @Test
    void tupleThroughItsBase() {
        Tuple2<String, Integer> pair = Tuple2.of("a", 1);
        Tuple tuple = pair;
        assertEquals(2, tuple.getArity());
        assertEquals("a", tuple.<String>getField(0));
        tuple.setField(2, 1);
        assertEquals(Integer.valueOf(2), tuple.getField(1));
        assertThrows(IndexOutOfBoundsException.class, () -> tuple.getField(2));
        assertThrows(IndexOutOfBoundsException.class, () -> tuple.setField("x", -1));

        Tuple copy = tuple.copy();
        assertNotSame(tuple, copy);
        assertEquals(tuple, copy);
        assertEquals(tuple.hashCode(), copy.hashCode());
        assertEquals(Tuple2.of(2, "a"), pair.swap());
        assertNotEquals(Tuple2.of("a", null), pair);
        assertEquals(new Tuple2<>(), Tuple2.of(null, null));
        assertEquals(0, new Tuple2<>().hashCode());
    }
}
