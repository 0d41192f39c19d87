/*
 * Click handler that closes the dialog held by the given BirthdayPickerDialog, whichever view was
 * clicked.
 */
package app.text.span;

import android.view.View;

import androidx.annotation.NonNull;

public final class DismissClickListener implements View.OnClickListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public DismissClickListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.dialog.dismiss();
    }
}
