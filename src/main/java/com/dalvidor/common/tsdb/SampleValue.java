/*
 * One metric sample: a tag set, a timestamp, a generic value and a NaN flag, plus a fingerprint
 * computed from the tags once, at construction. A sample is in one of three states: NaN, missing
 * (a null value without the flag) or present. asDouble reads Number values.
 */
package com.dalvidor.common.tsdb;

import com.dalvidor.common.util.UInt128;
import com.dalvidor.logger.LazyLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SampleValue<T> {
    private String _metric;
    private DataTagSet _tags;
    private long _timestamp;
    private T _value;
    private boolean _isNaN;
    private UInt128 _fingerPrint;

    public SampleValue(String metric, DataTagSet labels, final long timestamp, T value) {
        this(metric, labels, timestamp, value, false);
    }

    public SampleValue(String metric, DataTagSet labels, final long timestamp, T value, boolean isNaN) {
        _metric = metric;
        _tags = labels;
        _timestamp = timestamp;
        _value = value;
        _isNaN = isNaN;
        // The fingerprint is fixed here. Later edits to the tag set, or a call to setTags, do not
        // recompute it. A null labels argument throws NullPointerException.
        _fingerPrint = labels.hash();
    }

    public List<DataTag> transToDataTagList() {
        List<DataTag> tags = new ArrayList<DataTag>();
        try {
            // This keeps any _metric and _account entries from the map, then appends the metric as
            // a final _metric tag.
            _tags.getTags().forEach((key, value) -> tags.add(new DataTag(key.toString(), value == null ? "" : value.toString())));
        } catch (Exception e) {
            // If this fails, for example because the tag set is null, the list still gets the
            // _metric entry.
            LazyLog.error().message("cannot get tags here");
        }

        tags.add(new DataTag("_metric", _metric));
        return tags;
    }

    public boolean isMissing() {
        return _value == null && !isNaN();
    }

    /**
     * For example, an Integer 5 gives 5.0. A String value, a null value or the NaN flag gives NaN.
     */
    public double asDouble() {
        if (isNaN())
            return Double.NaN;

        if (_value instanceof Number) {
            return ((Number) _value).doubleValue();
        }

        return Double.NaN;
    }

    public List<String> labelNames(){
        // A null tag set gives an empty list here instead of throwing.
        if ( _tags == null || _tags.getTags() == null )return new ArrayList<>();

        return _tags.tagNames();
    }

    public List<String> labelValues(){
        if ( _tags == null || _tags.getTags() == null )return new ArrayList<>();
        return _tags.tagValues();
    }
}
