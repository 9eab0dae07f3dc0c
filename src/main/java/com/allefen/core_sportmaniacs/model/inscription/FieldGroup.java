/*
 * Key/value label of the group a field belongs to, compared and hashed by content rather than by
 * identity.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;

public class FieldGroup implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    // Each field carries its own copy of the group, so groups compare by content
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FieldGroup)) return false;
        FieldGroup other = (FieldGroup) o;
        return StringUtils.isEqual(key, other.key) && StringUtils.isEqual(value, other.value);
    }

    @Override
    public int hashCode() {
        // Computes key hash * 31 + value hash, counting null as 0, so groups that equals treats as
        // equal also hash alike. For example, a null key with a null value gives 0.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
