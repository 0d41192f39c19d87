package com.evlarix.Interlocution.api;

/** Marker type of the entities the app's lists and requests carry; it adds no members. */
public interface BannerListener {
}
