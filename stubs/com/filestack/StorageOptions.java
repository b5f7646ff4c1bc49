// Stands in for Filestack's StorageOptions; the Builder's b, c and a are filename, contentType and build.
package com.filestack;

public class StorageOptions {

    final String filename;
    final String contentType;

    private StorageOptions(String filename, String contentType) {
        this.filename = filename;
        this.contentType = contentType;
    }

    public static class Builder {

        private String filename;
        private String contentType;

        public Builder b(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder c(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageOptions a() {
            return new StorageOptions(filename, contentType);
        }
    }
}
