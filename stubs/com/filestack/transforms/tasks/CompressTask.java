// Stands in for Filestack's CompressTask (compress).
package com.filestack.transforms.tasks;

import com.filestack.transforms.ImageTransformTask;

public class CompressTask extends ImageTransformTask {

    public CompressTask() {
        super("compress");
    }
}
