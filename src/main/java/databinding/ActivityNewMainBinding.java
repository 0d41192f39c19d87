package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * View binding of activity_new_main: the tools grid, the password entry and the customer-service
 * link.
 */
public final class ActivityNewMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView toolsList;
    @NonNull
    public final TextView setPasswordButton;
    @NonNull
    public final TextView customerService;

    private ActivityNewMainBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolsList = rootView.findViewById(R.id.tools_list);
        this.setPasswordButton = rootView.findViewById(R.id.set_password_button);
        this.customerService = rootView.findViewById(R.id.customer_service);
    }

    @NonNull
    public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityNewMainBinding((LinearLayout) inflater.inflate(R.layout.activity_new_main, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
