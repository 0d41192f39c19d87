package dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions shown as a sheet; tapping one runs its callback and closes the sheet.
 */
public class ActionSheetDialog {
    private final Context context;
    private final List<String> titles = new ArrayList<>();
    private final List<ConfirmCallback> actions = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public void addItem(String title, ConfirmCallback action) {
        titles.add(title);
        actions.add(action);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[0]), (dialog, which) -> actions.get(which).onConfirm())
                .show();
    }
}
