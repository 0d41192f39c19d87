package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** Views of the bottom input bar of the question editor: the text field and its confirm button. */
public final class BottomLayoutBinding implements ViewBinding {
    @NonNull public final View root;
    @NonNull public final EditText editText;
    @NonNull public final TextView confirmView;

    private BottomLayoutBinding(@NonNull View root, @NonNull EditText editText, @NonNull TextView confirmView) {
        this.root = root;
        this.editText = editText;
        this.confirmView = confirmView;
    }

    /** Binds the bar's views; a missing one throws, naming its id. */
    @NonNull
    public static BottomLayoutBinding bind(@NonNull View root) {
        EditText editText = root.findViewById(R.id.editText);
        TextView confirmView = root.findViewById(R.id.confirmView);
        if (editText == null || confirmView == null) {
            int id = editText == null ? R.id.editText : R.id.confirmView;
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return new BottomLayoutBinding(root, editText, confirmView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
