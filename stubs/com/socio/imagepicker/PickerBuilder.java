// Stands in for the image picker library (a fork of the public PickerBuilder) and the devices behind it. Instead of
// the camera (type 1) or the gallery (type 0) it writes a 2048 x 1536 JPEG file (with the JDK's ImageIO: this
// stand-in runs only on this machine) and hands its Uri to the listener, once the activity holds the permission the
// real picker asks for (CAMERA / READ_EXTERNAL_STORAGE); otherwise it calls the permission-refused listener.
package com.socio.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class PickerBuilder {

    public interface OnImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface OnPermissionRefusedListener {
        void onPermissionRefused();
    }

    private final Activity activity;
    private final int type;
    private OnImageReceivedListener onImageReceivedListener;
    private OnPermissionRefusedListener onPermissionRefusedListener;

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder setOnImageReceivedListener(OnImageReceivedListener listener) {
        onImageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setCropScreenColor(int cropScreenColor) {
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(OnPermissionRefusedListener listener) {
        onPermissionRefusedListener = listener;
        return this;
    }

    public void start() {
        boolean camera = type == 1;
        String permission = camera ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (onPermissionRefusedListener != null) onPermissionRefusedListener.onPermissionRefused();
            return;
        }
        File file = new File(activity.getCacheDir(), (camera ? "camera_" : "library_") + System.currentTimeMillis() + ".jpg");
        BufferedImage photo = new BufferedImage(2048, 1536, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = photo.createGraphics();
        graphics.setColor(camera ? Color.DARK_GRAY : Color.CYAN);
        graphics.fillRect(0, 0, photo.getWidth(), photo.getHeight());
        graphics.dispose();
        try {
            ImageIO.write(photo, "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        onImageReceivedListener.onImageReceived(Uri.fromFile(file));
    }
}
