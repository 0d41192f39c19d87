/*
 * Keeps the root row, a divider, an input field and a send label of one small input layout. The
 * constructor stores the views it is given, and getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EditInputBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final TextView sendText;

    /**
     * The divider is typed as plain View, so passing any view type there compiles; order follows
     * the field list.
     */
    public EditInputBinding(@NonNull LinearLayout rootLayout, @NonNull View divider, @NonNull EditText inputField, @NonNull TextView sendText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.inputField = inputField;
        this.sendText = sendText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
