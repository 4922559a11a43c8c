/*
 * Bundle of string labels plus a growable list of data entries. It renders as a JSON object
 * holding both under "dataEntries" and "labels".
 */
package com.dalvidor.common;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class ReportData{

    private Map<String, String> _labels;
    private List<DataEntry> _dataEntries;

    public ReportData() {
        _labels = new HashMap<>();
        _dataEntries = new ArrayList<>();
    }

    /**
     * The given labels map is stored as-is, not copied.
     */
    public ReportData(Map<String,String> labels) {
        _labels = labels;
        _dataEntries = new ArrayList<>();
    }

    /**
     * The array is wrapped in a new ArrayList because Arrays.asList alone is fixed-size, and
     * `addEntry` would then fail.
     */
    public ReportData(DataEntry[] dataEntries) {
        _labels = new HashMap<>();
        _dataEntries = new ArrayList<>(Arrays.asList(dataEntries));
    }

    public ReportData(Map<String, String> labels, DataEntry[] dataEntries) {
        _labels = labels;
        _dataEntries = new ArrayList<>(Arrays.asList(dataEntries));
    }

    public void addEntry(DataEntry entry) {
        _dataEntries.add(entry);
    }

    public int entries() {
        return _dataEntries.size();
    }

    public boolean empty() {
        return _dataEntries.isEmpty();
    }

    @Override
    public String toString() {
        JSONObject data = new JSONObject();
        data.put("dataEntries",_dataEntries);
        data.put("labels",_labels);
        // With circular-reference detection off, fastjson writes repeated objects in full rather
        // than as "$ref" pointers.
        return data.toString(SerializerFeature.DisableCircularReferenceDetect);
    }
}
