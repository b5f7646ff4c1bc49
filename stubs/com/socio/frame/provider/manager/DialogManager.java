// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.socio.frame.provider.builder.BottomSheetBuilder;

public class DialogManager {

    private final Activity activity;

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    /** A dialog at the bottom of the window with one entry per line. */
    public void showBottomSheetDialog(BottomSheetBuilder builder) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(builder.build(dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** A message with a positive button, which runs onPositive, and a cancel button. */
    public void showMessageDialog(@StringRes int title, @StringRes int message, @StringRes int positive,
                                  Runnable onPositive) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (onPositive != null) onPositive.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
