/*
 * Modal dialog that cannot be cancelled, showing a message beside a spinning circle while a
 * purchase is pending. The constructor inflates the layout, sets the text and puts the root view
 * in a Dialog with the holding style. show opens the dialog and restarts the spinner. dismiss
 * stops the spinner and closes the dialog, but only while it is showing.
 */
package com.evvebex.lib.purchasehelper.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.lib.adhelper.R;

public class HoldingDialog {
    Dialog dialog;
    WaitingCricleAnimationView animationView;

    public HoldingDialog(Context ctx, String text) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.layout_holding_purchase_dialog_view, null);
        final LinearLayout layoutRoot = view.findViewById(R.id.id_holding_dialog_view);
        animationView = view.findViewById(R.id.id_waiting_cricle_animation);
        TextView tvMsg = view.findViewById(R.id.id_holding_purchase_dialog_show_text);
        tvMsg.setText(text);
        dialog = new Dialog(ctx, R.style.style_holding_purchase_dialog);
        // The back button cannot close it, so code must call dismiss to remove it.
        dialog.setCancelable(false);
        dialog.setContentView(layoutRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (dialog != null) {
            // Skips the animation stop and dismiss when the dialog is already hidden, so calling
            // dismiss again does nothing.
            if (dialog.isShowing()) {
                animationView.stopAnimation();
                dialog.dismiss();
            }
        }
    }

    public void show() {
        dialog.show();
        animationView.restart();
    }
}
