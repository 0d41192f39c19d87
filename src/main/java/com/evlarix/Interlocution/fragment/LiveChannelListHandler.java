package com.evlarix.Interlocution.fragment;

import com.luck.picture.lib.entity.LocalMedia;

import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Passes the first picked photo's compressed path to the room's background step (FragmentActionCallback kind 0) and returns null.
 */
public final class LiveChannelListHandler implements Function1<Object, Object> {
    public final LiveChannelFragment fragment;

    public LiveChannelListHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        if (obj != null) new FragmentActionCallback(this.fragment, 0).invoke(((LocalMedia) ((List) obj).get(0)).getCompressPath());
        return null;
    }
}
