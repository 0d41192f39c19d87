package com.evlarix.Interlocution.api.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads barrage comments from an XML source: each {@code <d p="time,type,...">text</d>} becomes one
 * item, with time in seconds (e.g. "12.5" gives 12500 ms). Unreadable entries are skipped; a broken
 * stream ends the list where it broke.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    public IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (dataSource == null || dataSource.stream == null) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dataSource.stream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String p = parser.getAttributeValue(null, "p");
                String[] values = p == null ? new String[0] : p.split(",");
                if (values.length < 2) {
                    continue;
                }
                try {
                    DanmakuItem item = new DanmakuItem(Integer.parseInt(values[1].trim()));
                    item.setTime((long) (Float.parseFloat(values[0].trim()) * 1000));
                    item.text = parser.nextText();
                    danmakus.addItem(item);
                } catch (NumberFormatException e) {
                    // skip this entry
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
