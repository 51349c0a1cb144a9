/*
 * Wraps one boolean; in JSON it is "value" with type "boolean".
 */
package com.solrafen.snappii.values;

public class SBooleanValue extends SValue {

    private boolean value;

    public SBooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * A boolean always holds a value, so false still counts as filled in.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
