// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class GlideProvider {

    private GlideProvider() {
    }

    public static void load(Context context, String url, ImageView imageView, RequestOptions... options) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        for (RequestOptions option : options) request = request.apply(option);
        request.into(imageView);
    }
}
