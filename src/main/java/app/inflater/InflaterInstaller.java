/*
 * Attaches a BackgroundInflaterFactory to the context's inflater and, when the context is an
 * AppCompatActivity, chains AppCompat view creation in first.
 */
package app.inflater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public final class InflaterInstaller {
    public static void install(Context context) {
        LayoutInflater inflater = (context instanceof Activity) ? ((Activity) context).getLayoutInflater() :
                LayoutInflater.from(context);
        BackgroundInflaterFactory factory = new BackgroundInflaterFactory();

        if (context instanceof AppCompatActivity) {
            AppCompatDelegate delegate = ((AppCompatActivity) context).getDelegate();
            factory.delegateFactory = new DelegateInflaterFactory(delegate);
        }
        // LayoutInflater accepts only one factory and throws if one is already set, so this must
        // run before anything else installs a factory.
        inflater.setFactory2(factory);
    }
}
