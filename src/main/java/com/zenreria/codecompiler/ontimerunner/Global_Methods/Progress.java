/*
 * Wraps a non-cancelable, transparent-backed dialog showing progress_lay to block the screen while
 * work runs. Callers open it with show() and must call dismiss() themselves, since back presses
 * cannot close it.
 */
package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.zenreria.codecompiler.ontimerunner.R;

public class Progress {

    Context context;
    ProgressBar error_progress;
    Dialog progress;
    public Progress(Context context) {

        progress = new Dialog(context);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setContentView(R.layout.progress_lay);
    }
    public void show() {
        progress.show();
    }
    public void dismiss() {
        progress.dismiss();
    }
}
