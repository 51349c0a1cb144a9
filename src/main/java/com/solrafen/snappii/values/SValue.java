package com.solrafen.snappii.values;

import java.io.Serializable;

/**
 * A value of a form control or of a data-source item field.
 */
public abstract class SValue implements Serializable {

    public abstract boolean isEmpty();
}
