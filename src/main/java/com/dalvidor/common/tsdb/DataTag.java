/*
 * Name/value pair for a single tag, plus a shared stateless comparator that orders tags by name
 * without regard to case.
 */
package com.dalvidor.common.tsdb;

import java.util.Comparator;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DataTag {
    static public class DataTagNameComparator implements Comparator<DataTag> {

        public static final DataTagNameComparator INSTANCE = new DataTagNameComparator();

        @Override
        public int compare(DataTag o1, DataTag o2) {
            // Both names must be non-null. A null first name throws NullPointerException, and
            // compareToIgnoreCase also throws when given a null.
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

    private String _name;
    private String _value;

    public DataTag(String label, String value) {
        _name = label;
        _value = value;
    }
}
