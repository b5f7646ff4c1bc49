// Stands in for Filestack's ImageTransformTask: a named task with options, written as name=key:value,...
package com.filestack.transforms;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageTransformTask {

    final String name;
    final Map<String, String> options = new LinkedHashMap<>();

    protected ImageTransformTask(String name) {
        this.name = name;
    }

    public void addOption(String key, Object value) {
        options.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name);
        String separator = "=";
        for (Map.Entry<String, String> option : options.entrySet()) {
            text.append(separator).append(option.getKey()).append(':').append(option.getValue());
            separator = ",";
        }
        return text.toString();
    }
}
