package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldDependency implements Serializable {

    public static final String CONDITION_EQ = "eq";
    public static final String CONDITION_IN = "in";
    public static final String CONDITION_NE = "ne";
    public static final String TYPE_BOOL = "bool";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INTEGER = "integer";
    private String field;
    private String condition;   // eq, in, ne
    private String value_type;  // bool, integer, string
    private ArrayList<String> value;

    public FieldDependency() {
    }
//region Getters and Setters----------------------------------------------------------------------

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    //endregion

//region Public/Private Methods-------------------------------------------------------------------

    /**
     * Checks if value is present on its list.
     * return: false if not, true if it is
     */
    private boolean hasValue(final String value) {
        if (this.value != null) {
            for (String it : this.value) {
                if (StringUtils.isEqual(value, it)) return true;
            }
        }

        return false;
    }

    /**
     * Checks if the field that triggered this, meets the condition.
     *
     * @return -1 if it does not proceed with this dependency class, 0 if the condition is not
     * meet, 1 if it is or if the condition is unknown
     */
    public int meetConditionIfAny(final String field, final String value) {
        if (StringUtils.isEqual(field, this.field)) {
            switch (condition) {
                case CONDITION_EQ: {
                    return hasValue(value)? 1: 0;
                }
                case CONDITION_IN: {
                    return hasValue(value)? 1: 0;
                }
                case CONDITION_NE: {
                    return !hasValue(value)? 1: 0;
                }
                default: {
                    return 1;
                }
            }
        }

        return -1;
    }

    //endregion
}
