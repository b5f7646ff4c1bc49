// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.model;

import com.socio.frame.provider.widget.OnAsyncSetter;

public class VariableHolder {

    private final Object value;
    private final OnAsyncSetter<Object> setter;

    public VariableHolder(Object value, OnAsyncSetter<Object> setter) {
        this.value = value;
        this.setter = setter;
    }

    public Object getValue() {
        return value;
    }

    public OnAsyncSetter<Object> getSetter() {
        return setter;
    }
}
