package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * View binding of activity_new_login: the phone field with its clear and next buttons, the title
 * and back button, and the overseas and customer-service links.
 */
public final class ActivityNewLoginBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final TextView nextButton;
    @NonNull
    public final TextView overseasHint;
    @NonNull
    public final TextView customerService;

    private ActivityNewLoginBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.titleText = rootView.findViewById(R.id.title_text);
        this.phoneInput = rootView.findViewById(R.id.phone_input);
        this.clearButton = rootView.findViewById(R.id.clear_button);
        this.nextButton = rootView.findViewById(R.id.next_button);
        this.overseasHint = rootView.findViewById(R.id.overseas_hint);
        this.customerService = rootView.findViewById(R.id.customer_service);
    }

    @NonNull
    public static ActivityNewLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityNewLoginBinding((LinearLayout) inflater.inflate(R.layout.activity_new_login, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
