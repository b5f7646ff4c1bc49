// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.model;

import android.os.Bundle;

import com.socio.frame.provider.widget.OnAsyncSetter;

import java.io.Serializable;
import java.util.List;

public class VariableHolder {

    private final Object value;
    private final OnAsyncSetter<Object> setter;

    public VariableHolder(Object value, OnAsyncSetter<Object> setter) {
        this.value = value;
        this.setter = setter;
    }

    private static final String SAVED_KEY = "com.socio.frame.saved.";

    /** Puts each non-null value into the bundle, under its index. */
    public static void saveAll(List<VariableHolder> holders, Bundle outState) {
        for (int i = 0; i < holders.size(); i++) {
            Object value = holders.get(i).value;
            if (value != null) outState.putSerializable(SAVED_KEY + i, (Serializable) value);
        }
    }

    /** Hands each saved value back through its setter. */
    public static void restoreAll(List<VariableHolder> holders, Bundle savedState) {
        for (int i = 0; i < holders.size(); i++) {
            Serializable value = savedState.getSerializable(SAVED_KEY + i);
            if (value != null) holders.get(i).setter.onObjectResult(value);
        }
    }
}
