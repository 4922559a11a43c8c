/*
 * Lombok record for one metric sample, with a builder and both constructors.
 */
package com.dalvidor.common;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataEntry {
    private Long _epoch;
    private Double _value;
    public Boolean _isNaN;
    private Map<String, String> _labels;
    private String _metricName;

    public void setLabel(String name, String value) {
        // Throws NullPointerException when _labels is unset, because no constructor or builder
        // default creates the map.
        _labels.put(name, value);
    }

    public boolean isNaN() {
        // A null _isNaN counts as false.
        return _isNaN != null && _isNaN;
    }
}
