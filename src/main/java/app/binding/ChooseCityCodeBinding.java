package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.MyCityLetterListView;

/**
 * Views of activity_choose_city_code: back button, letter index and the country list.
 */
public final class ChooseCityCodeBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final MyCityLetterListView letter;

    @NonNull
    public final RecyclerView listCity;

    public ChooseCityCodeBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivBack,
            @NonNull MyCityLetterListView letter, @NonNull RecyclerView listCity) {
        this.rootLayout = rootLayout;
        this.ivBack = ivBack;
        this.letter = letter;
        this.listCity = listCity;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
