/*
 * Builds a title-less, non-cancelable dialog from dialog_layout and hands callers its title,
 * message, icon and yes/no views so they can set text and click handlers before calling show().
 * All views are looked up once, in the constructor, so they belong to the dialog created there.
 */
package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.codecompiler.ontimerunner.R;

public class Confirm {

    Dialog confirm;
    TextView tvTitle, tvMessage;

    TextView btnYes, btnNo;
    ImageView imageView;

    public Confirm(Context context) {

        confirm = new Dialog(context);
        confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirm.setCancelable(false);
        // Content must be set before the findViewById calls below, which search this layout.
        confirm.setContentView(R.layout.dialog_layout);

        tvMessage = confirm.findViewById(R.id.tv_message_detail);
        tvTitle = confirm.findViewById(R.id.tv_dialog_error_title);
        btnYes = confirm.findViewById(R.id.btn_positive);
        btnNo = confirm.findViewById(R.id.btn_negative);
        imageView = confirm.findViewById(R.id.iv_dialog_error_icon);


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
     * Swapping the dialog does not re-find the view fields, which still point into the first
     * dialog's layout.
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

    public TextView getBtnNo() {
        return btnNo;
    }

    public void setBtnNo(TextView btnNo) {
        this.btnNo = btnNo;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
