// Stands in for Filestack's upload client and its cloud storage (not served here): an upload is stored on this
// machine in com.zalviren.backend.BackendServer.filesDir(), which the backend stand-in serves as files/{handle}.
package com.filestack;

import android.util.Log;

import com.zalviren.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class Client {

    public static final String TAG = "Filestack";

    private final String apiKey;

    public Client(String apiKey) {
        this.apiKey = apiKey;
    }

    public FileLink upload(String path, boolean wait, StorageOptions options) throws IOException {
        if (apiKey == null || apiKey.isEmpty()) throw new IOException("no API key");
        String handle = newHandle();
        Files.copy(new File(path).toPath(), new File(BackendServer.filesDir(), handle).toPath());
        // In this stub the filename and MIME type only reach this log line; Filestack stores them
        // with the uploaded file.
        Log.i(TAG, "upload " + options.filename + " (" + options.mimeType + ") -> " + handle);
        return new FileLink(handle);
    }

    public static String newHandle() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }
}
