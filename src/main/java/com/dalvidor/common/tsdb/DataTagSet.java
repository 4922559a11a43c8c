/*
 * Holds tags in an insertion-ordered map from name to value. It turns them into tag lists, name
 * lists, value lists or a 128-bit hash. asDataTagList, tagNames and tagValues skip the _metric and
 * _account entries. hash, getTagValue, hasTag and contains see every entry. Putting an existing
 * name replaces its value but keeps its original position.
 */
package com.dalvidor.common.tsdb;

import com.dalvidor.common.util.StringUtils;
import com.dalvidor.common.util.UInt128;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.apache.commons.collections.OrderedMapIterator;
import org.apache.commons.collections.map.LinkedMap;

@Data
@NoArgsConstructor
public class DataTagSet {
    private LinkedMap _tags = new LinkedMap();

    /**
     * Copies the other set's entries into this set's own map, so later puts on either set leave
     * the other unchanged. The value objects themselves are shared.
     */
    public DataTagSet(DataTagSet set){
        _tags.putAll(set._tags);
    }
    public DataTagSet(Map tags) {
        _tags.putAll(tags);
    }

    public DataTagSet(List<DataTag> tags){
        tags.forEach(tag -> _tags.put(tag.getName(), tag.getValue()));
    }

    /**
     * Returns the live backing map, so any change a caller makes to it changes this set.
     */
    public Map<String, String> toMap(){
        return _tags;
    }

    public List<DataTag> asDataTagList(){
        OrderedMapIterator iter = _tags.orderedMapIterator();
        List<DataTag> tags = new ArrayList<>();
        while (iter.hasNext()){
            String key = (String)iter.next();
            if ( _ignoreTag(key) ) continue;
            Object val = iter.getValue();
            tags.add(new DataTag(key, StringUtils.toString(val)));
        }
        return tags;
    }


    public List<String> tagNames(){
        OrderedMapIterator iter = _tags.orderedMapIterator();
        List<String> names = new ArrayList<>();
        while (iter.hasNext()){
            String key = (String)iter.next();
            if ( _ignoreTag(key) ) continue;
            names.add(key);
        }
        return names;
    }

    public List<String> tagValues(){
        OrderedMapIterator iter = _tags.orderedMapIterator();
        List<String> values = new ArrayList<>();
        while (iter.hasNext()){
            String key = (String)iter.next();
            if ( _ignoreTag(key) ) continue;
            Object val = iter.getValue();
            // Null values become empty strings. Because this skips the same keys as tagNames, the
            // two lists line up index for index.
            values.add(val == null ? "" : val.toString());
        }
        return values;
    }

    /**
     * An empty set hashes to UInt128.ZERO. Otherwise the hash is taken from toString, which prints
     * the map in insertion order. So the same tags added in a different order give a different
     * hash, and _metric and _account are included.
     */
    public UInt128 hash(){
        if ( isEmpty() ) return UInt128.ZERO;
        return StringUtils.hash128(this.toString());
    }

    public String getTagValue(String tag) {
        Object val = _tags.get(tag);

        // A missing name and a null value both give an empty string.
        return val ==null ? "" : val.toString();
    }

    public void addTags(@NonNull List<DataTag> tags){
        tags.forEach(tag -> _tags.put(tag.getName(), tag.getValue()));
    }

    public void addMap(@NonNull Map<String, Object> tags){
        _tags.putAll(tags);
    }

    public void addTag(String tagName, Object tagValue) {
        _tags.put(tagName, tagValue);
    }

    public void removeTag(String tagName) {
        _tags.remove(tagName);
    }


    public boolean hasTag(String tagName){
        return _tags.containsKey(tagName);
    }

    public boolean isEmpty(){
        return _tags.isEmpty();
    }

    /**
     * Returns true when every entry of the argument has a matching value here, compared with
     * StringUtils.equalsAsString. A key that is absent here is compared as null. An empty argument
     * returns true.
     */
    public boolean contains(DataTagSet set){
        OrderedMapIterator iterator = set._tags.orderedMapIterator();
        while (iterator.hasNext()){
            Object key = iterator.next();
            Object value = iterator.getValue();

            Object value2 = _tags.get(key);

            if ( !StringUtils.equalsAsString(value, value2) ) return false;
        }

        return true;
    }



    private boolean _ignoreTag(String name){
        return "_metric".equals(name) || "_account".equals(name);
    }
}
