// Stands in for Filestack's ResizeTask (resize=width:..,height:..,fit:..).
package com.filestack.transforms.tasks;

import com.filestack.transforms.ImageTransformTask;

public class ResizeTask extends ImageTransformTask {

    ResizeTask() {
        super("resize");
    }

    /**
     * Only width, height and fit are offered, while Filestack's builder also has align.
     */
    public static class Builder {

        private final ResizeTask task = new ResizeTask();

        public Builder width(int width) {
            task.addOption("width", width);
            return this;
        }

        public Builder height(int height) {
            task.addOption("height", height);
            return this;
        }

        public Builder fit(String fit) {
            task.addOption("fit", fit);
            return this;
        }

        public ResizeTask build() {
            return task;
        }
    }
}
