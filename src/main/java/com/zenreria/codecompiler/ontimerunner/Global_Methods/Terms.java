/*
 * Builds a full-screen, non-cancelable dialog from the terms layout with a scrollable message and
 * one confirm view. It exposes them so callers can set the text and button handler before show().
 */
package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.zenreria.codecompiler.ontimerunner.R;

public class Terms {

    TextView btnNo;
    Dialog confirm;
    TextView tvMessage;
    TextView btnYes;

    public Terms(Context context) {
        // The full-screen light theme makes the dialog cover the whole screen instead of a
        // centered box.
        confirm = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirm.setCancelable(false);
        confirm.setContentView(R.layout.terms);
        tvMessage = confirm.findViewById(R.id.tv_message_detail);
        btnYes = confirm.findViewById(R.id.btn_positive);
        // Lets long text scroll inside the TextView itself, without a wrapping ScrollView.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());

    }
    public void show() {
        confirm.show();
    }
    public void dismiss() {
        confirm.dismiss();
    }
    public Dialog getConfirm() {
        return confirm;
    }

    /**
     * Replacing the dialog leaves tvMessage and btnYes tied to the first dialog's views.
     */
    public void setConfirm(Dialog confirm) {
        this.confirm = confirm;
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public void setTvMessage(TextView tvMessage) {
        this.tvMessage = tvMessage;
    }

    public TextView getBtnYes() {
        return btnYes;
    }

    public void setBtnYes(TextView btnYes) {
        this.btnYes = btnYes;
    }

}
