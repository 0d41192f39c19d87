// Stand-in for Glide 3's GlideAnimation (absent from the served Glide 4.16.0, where
// request.transition.Transition took its place): the animation handed to a target with a resource.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
