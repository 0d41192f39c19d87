// Stand-in for Glide 3's GlideDrawable (absent from the served Glide 4.16.0, whose packages it joins
// without clashing): an animatable drawable type.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class GlideDrawable extends Drawable implements Animatable {
}
