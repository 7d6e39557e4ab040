/*
 * Stand-in for the maker's rating dialog, which cannot be had here: a dialog built in code with
 * the label, a five-star rating bar, a review field, Submit and Cancel.
 */
package com.dalravik.plugin.privaterating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class PrivateRating {
    private String label = "";

    public interface OnDialogClosed {
        void onCancel();

        void onSubmit(int rating, String review);

        void onChange(int rating);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void showDialog(Activity activity, final OnDialogClosed listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(label);
        layout.addView(text);
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                listener.onChange((int) rating);
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(-2, -2));
        final EditText review = new EditText(activity);
        review.setHint("Your review");
        layout.addView(review);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSubmit((int) ratingBar.getRating(), review.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
