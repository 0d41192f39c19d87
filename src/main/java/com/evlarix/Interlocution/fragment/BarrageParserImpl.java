package com.evlarix.Interlocution.fragment;

import danmakudata.DanmakuNode;
import danmakumodel.DanmakuList;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * No input is read. Each call returns a fresh DanmakuNode built from fixed arguments.
 */
public final class BarrageParserImpl extends BaseDanmakuParser {
    @Override // master.flame.danmaku.danmaku.parser.BaseDanmakuParser
    public final DanmakuList parse() {
        return new DanmakuNode(0, 0);
    }
}
