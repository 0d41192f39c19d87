/*
 * Decorates inflated views using custom XML attributes. onCreateView lets an optional delegate
 * factory create the view, or creates it by reflection through createViewFromTag and
 * createViewByName. It then sets a selector, pressed-state or plain gradient background, an
 * optional text color list and an optional ripple. Constructors found by reflection live in a
 * static map shared by all instances, and one argument array is reused across calls.
 */
package app.inflater;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.noober.background.R;

import java.lang.reflect.Constructor;

import kotlin.reflect.p_2;

public final class BackgroundInflaterFactory implements LayoutInflater.Factory2 {
    public static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};
    /**
     * Keyed by tag name and never cleared, so once a name has loaded, later lookups skip loading
     * the class.
     */
    public static final ArrayMap viewConstructorCache = new ArrayMap();
    /**
     * createViewFromTag fills this with the context and attributes before reflection and empties
     * it in its finally block, so no context stays referenced.
     */
    public final Object[] constructorArgs = new Object[2];
    public LayoutInflater.Factory delegateFactory;


    public BackgroundInflaterFactory() {
    }

    /**
     * 通过构造函数反射来创建View
     */
    public final View createViewByName(Context context, String name, String prefix) {
        Constructor<? extends View> constructor = (Constructor<? extends View>) viewConstructorCache.get(name);
        // Any failure, such as a missing class, a class that is not a View or one without the
        // two-argument constructor, becomes null so the caller can try the next package.
        try {
            if (null == constructor) {
                Class<? extends View> clazz = context.getClassLoader().loadClass(prefix != null ? (prefix + name) : name)
                        .asSubclass(View.class);
                constructor = clazz.getConstructor(constructorSignature);
                viewConstructorCache.put(name, constructor);
            }
            constructor.setAccessible(true);
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            Log.w("BackgroundLibrary", "cannot create 【" + name + "】 : ");
            return null;
        }
    }

    public final View createViewFromTag(Context context, String name, AttributeSet attrs) {
        Object[] args = constructorArgs;
        if (name.equals("view")) {
            name = attrs.getAttributeValue(null, "class");
        }
        try {
            args[0] = context;
            args[1] = attrs;
            // Names without a dot are framework short names. "View" is tried under android.view.,
            // and any name still unresolved goes to android.widget. and then android.webkit.; for
            // example "Button" becomes android.widget.Button. Dotted names load as given.
            if (-1 == name.indexOf('.')) {
                View view = null;
                if ("View".equals(name)) {
                    view = createViewByName(context, name, "android.view.");
                }

                if (null == view) {
                    view = createViewByName(context, name, "android.widget.");
                }

                if (null == view) {
                    view = createViewByName(context, name, "android.webkit.");
                }
                return view;
            } else {
                return createViewByName(context, name, null);
            }
        } catch (Exception e) {
            Log.w("BackgroundLibrary", "cannot create 【" + name + "】 : ");
            return null;
        } finally {
            args[0] = null;
            args[1] = null;
        }
    }

    @Override
    public final View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        // A view created by the delegate is kept and only decorated below.
        View view = delegateFactory != null ? delegateFactory.onCreateView(name, context, attrs) : null;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.background);
        TypedArray pressta = context.obtainStyledAttributes(attrs, R.styleable.background_press);
        TypedArray selectorta = context.obtainStyledAttributes(attrs, R.styleable.background_selector);
        TypedArray textselectorta = context.obtainStyledAttributes(attrs, R.styleable.text_selector);
        try {
            // If none of the four attribute sets is present, the delegate's result is returned
            // untouched, possibly null, and null lets the inflater build the view in its usual
            // way.
            if (ta.getIndexCount() == 0 && selectorta.getIndexCount() == 0 && pressta.getIndexCount() == 0 && textselectorta.getIndexCount() == 0) {
                return view;
            }

            if (null == view) {
                view = createViewFromTag(context, name, attrs);
            }
            if (view == null) return null;
            StateListDrawable back = null;
            Drawable unpressDrawable = null;
            // Selector attributes win over press attributes, which win over the plain shape;
            // unpressDrawable keeps whichever drawable a ripple would wrap.
            if (selectorta.getIndexCount() > 0) {
                back = p_2.E(ta, selectorta);
                view.setClickable(true);
                // Radio buttons and checkboxes take the selector as their button image rather than
                // as their background.
                if (view instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) view;
                    radioButton.setButtonDrawable(back);
                } else if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    checkBox.setButtonDrawable(back);
                } else {
                    view.setBackground(back);
                }
                unpressDrawable = back;
            } else if (pressta.getIndexCount() > 0) {
                GradientDrawable drawable = p_2.A(ta);
                back = p_2.D(drawable, ta, pressta);
                view.setClickable(true);
                view.setBackground(back);
                unpressDrawable = back;
            } else {
                GradientDrawable drawable = p_2.A(ta);
                view.setBackground(drawable);
                unpressDrawable = drawable;
            }

            if (view instanceof TextView && textselectorta.getIndexCount() > 0) {
                ColorStateList colorStateList = p_2.F(textselectorta);
                ((TextView) view).setTextColor(colorStateList);
            }

            // The ripple needs both the enable flag and a color. It replaces the background set
            // above and uses the earlier drawable as both its content and its mask.
            if (ta.getBoolean(R.styleable.background_bl_ripple_enable, false) && ta.hasValue(R.styleable.background_bl_ripple_color)) {
                int color = ta.getColor(R.styleable.background_bl_ripple_color, 0);
                Drawable drawable = new RippleDrawable(ColorStateList.valueOf(color), unpressDrawable, unpressDrawable);
                view.setClickable(true);
                view.setBackground(drawable);
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        } finally {
            // Runs on every path, including the early return.
            ta.recycle();
            pressta.recycle();
            selectorta.recycle();
            textselectorta.recycle();
        }
    }
}
