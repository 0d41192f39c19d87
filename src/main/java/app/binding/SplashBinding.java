/*
 * Holds a ConstraintLayout root, a logo ImageView and a CountDownForSplash view; the constructor
 * stores them and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.CountDownForSplash;

public final class SplashBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView logoImage;

    /**
     * CountDownForSplash is a view from the app's own view package; this holder does not start or
     * stop it.
     */
    @NonNull
    public final CountDownForSplash countDownView;

    public SplashBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView logoImage, @NonNull CountDownForSplash countDownView) {
        this.rootLayout = rootLayout;
        this.logoImage = logoImage;
        this.countDownView = countDownView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
