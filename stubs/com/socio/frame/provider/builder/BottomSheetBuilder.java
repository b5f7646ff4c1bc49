// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.socio.frame.R;

import java.util.ArrayList;
import java.util.List;

/** The entries of a bottom sheet: the title, its colour and the click listener set up an entry, addItem ends it. */
public class BottomSheetBuilder {

    private final List<Entry> entries = new ArrayList<>();
    private Entry entry = new Entry();

    public BottomSheetBuilder setTitle(@StringRes int title) {
        entry.title = title;
        return this;
    }

    public BottomSheetBuilder setTitleColor(@ColorRes int color) {
        entry.color = color;
        return this;
    }

    public BottomSheetBuilder setOnClickListener(View.OnClickListener listener) {
        entry.listener = listener;
        return this;
    }

    public BottomSheetBuilder addItem() {
        entries.add(entry);
        entry = new Entry();
        return this;
    }

    /** The sheet's view: a click on an entry runs its listener and dismisses the dialog. */
    public View build(Dialog dialog) {
        Context context = dialog.getContext();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (Entry item : entries) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.frame_bottom_sheet_item, sheet, false);
            view.setText(item.title);
            if (item.color != 0) view.setTextColor(ContextCompat.getColor(context, item.color));
            view.setOnClickListener(v -> {
                if (item.listener != null) item.listener.onClick(v);
                dialog.dismiss();
            });
            sheet.addView(view);
        }
        return sheet;
    }

    private static final class Entry {
        int title;
        int color;
        View.OnClickListener listener;
    }
}
