// Stands in for Filestack's image transformations, which its cloud performs: here the tasks the app uses (resize
// with fit:max, compress) run in the order added on this machine, over the files the Client stand-in stored, and
// store() keeps the result as a new JPEG file with its own handle.
package com.filestack.transforms;

import android.util.Log;

import com.filestack.Client;
import com.filestack.FileLink;
import com.zalviren.backend.BackendServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageTransform {

    private final String source;
    private final List<ImageTransformTask> tasks = new ArrayList<>();

    public ImageTransform(String source) {
        this.source = source;
    }

    public ImageTransform addTask(ImageTransformTask task) {
        tasks.add(task);
        return this;
    }

    public FileLink store() throws IOException {
        StringBuilder request = new StringBuilder();
        BufferedImage image = ImageIO.read(new File(BackendServer.filesDir(), source));
        if (image == null) throw new IOException("not an image: " + source);
        float quality = 0.9f;
        for (ImageTransformTask task : tasks) {
            request.append(task).append('/');
            if (task.name.equals("resize")) {
                // The fit option is ignored here, and every resize only shrinks, as fit:max does,
                // whereas Filestack's default clip fit also enlarges. A task missing width or
                // height fails to parse here, though Filestack accepts a single dimension.
                image = resize(image, Integer.parseInt(task.options.get("width")), Integer.parseInt(task.options.get("height")));
            } else if (task.name.equals("compress")) {
                quality = 0.6f;
            } else {
                throw new IOException("unsupported task: " + task);
            }
        }
        String handle = Client.newHandle();
        // The result is always written as JPEG here, whereas Filestack keeps the source format
        // unless asked to convert.
        write(image, quality, new File(BackendServer.filesDir(), handle));
        Log.i(Client.TAG, "GET " + request + "store/" + source + " -> " + handle);
        return new FileLink(handle);
    }

    private static BufferedImage resize(BufferedImage image, int maxWidth, int maxHeight) {
        double scale = Math.min(1, Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight()));
        int width = (int) Math.round(image.getWidth() * scale);
        int height = (int) Math.round(image.getHeight() * scale);
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = resized.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        return resized;
    }

    private static void write(BufferedImage image, float quality, File file) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
    }
}
