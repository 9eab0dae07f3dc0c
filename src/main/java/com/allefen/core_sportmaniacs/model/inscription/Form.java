/*
 * Serializable inscription form that holds an ordered list of fields, a loose list of groups,
 * named subgroups and a conversion code string. The query methods derive grouping from each
 * field's own getGroup() value rather than from the groups list, and they walk the field list
 * again on every call without caching anything. When no field list is set, each field query
 * returns a new empty list instead of null.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class Form implements Serializable {

    /**
     * The source for every group query; its order decides the order of groups and of fields in the
     * results.
     */
    private LinkedList<Field> fields;
    private ArrayList<Object> groups;
    /**
     * Keyed by subgroup name; LinkedHashMap keeps insertion order, which getSubGroupByName relies
     * on when it scans.
     */
    private LinkedHashMap<String, SubGroup> subgroups;
    private String external_conversion_code;

    public Form() {

    }

//region Getters and Setters----------------------------------------------------------------------

    public String getExternal_conversion_code() {
        return external_conversion_code;
    }

    public void setExternal_conversion_code(String external_conversion_code) {
        this.external_conversion_code = external_conversion_code;
    }

    public LinkedList<Field> getFields() {
        return fields;
    }

    public void setFields(LinkedList<Field> fields) {
        this.fields = fields;
    }

    public ArrayList<Object> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Object> groups) {
        this.groups = groups;
    }

    public LinkedHashMap<String, SubGroup> getSubgroups() {
        return subgroups;
    }

    public void setSubgroups(LinkedHashMap<String, SubGroup> subgroups) {
        this.subgroups = subgroups;
    }

//endregion


    public List<FieldGroup> getOrderedFieldGroup() {
        // Returns distinct groups in order of first appearance and skips fields with no group;
        // duplicates are detected with FieldGroup's equals. For example, fields grouped A, B, A,
        // null give [A, B].
        List<FieldGroup> groups = new LinkedList<>();
        if (fields != null) {
            for (final Field field : fields) {
                if (field.getGroup() != null && !groups.contains(field.getGroup()))
                    groups.add(field.getGroup());
            }
        }
        return groups;
    }

    public List<Field> getFieldsByGroupKey(final String key) {
        List<Field> fields = new LinkedList<>();
        if (this.fields != null) {
            // Fields with a null group are skipped before the key is read, and the key test uses
            // StringUtils.isEqual.
            for (final Field f : this.fields) if (f.getGroup() != null && StringUtils.isEqual(key, f.getGroup().getKey())) fields.add(f);
        }
        return fields;
    }

    public List<Field> getFieldsByGroupValue(final String value) {
        List<Field> fields = new LinkedList<>();
        if (this.fields != null) {
            for (final Field f : this.fields) if (f.getGroup() != null && StringUtils.isEqual(value, f.getGroup().getValue())) fields.add(f);
        }
        return fields;
    }

    public SubGroup getSubGroupByName(final String name) {
        if (subgroups != null) {
            // Scans the keys linearly instead of calling get, so a match follows
            // StringUtils.isEqual rather than the map's own key lookup; the first match in
            // insertion order wins.
            for (final String key : subgroups.keySet()) if (StringUtils.isEqual(name, key)) return subgroups.get(key);
        }
        // Null when there is no subgroup map or no key matches.
        return null;
    }

    public List<Field> getFieldsInGroups(final FieldGroup group) {
        List<Field> fields = new LinkedList<>();

        // A null group or a null key gives an empty list; otherwise the result is
        // getFieldsByGroupKey copied into a new list.
        if (group != null && group.getKey() != null) {
            fields.addAll(getFieldsByGroupKey(group.getKey()));
        }
        return fields;
    }

}
