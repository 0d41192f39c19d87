package com.evlarix.Interlocution.fragment;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * No input is read. Each call returns a fresh, empty Danmakus.
 */
public final class BarrageParserImpl extends BaseDanmakuParser {
    @Override // master.flame.danmaku.danmaku.parser.BaseDanmakuParser
    public final IDanmakus parse() {
        return new Danmakus();
    }
}
