// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.widget;

public interface OnAsyncSetter<T> {
    void onObjectResult(T input);
}
