// Stands in for Filestack's FileLink, a file stored in its cloud (here by the Client stand-in).
package com.filestack;

import com.filestack.transforms.ImageTransform;

public class FileLink {

    private final String handle;

    public FileLink(String handle) {
        this.handle = handle;
    }

    public String getHandle() {
        return handle;
    }

    public ImageTransform imageTransform() {
        return new ImageTransform(handle);
    }
}
