/*
 * Contract for turning tag styles into spans: startTag when a tag opens, applySpans when it
 * closes, flushSpans to set queued spans.
 */
package com.evlarix.Interlocution.utils.html;

import android.text.Editable;

import org.xml.sax.Attributes;

public abstract class SpanTagHandler {

    /**
     * 把该标记之前的文本增加对应的Span对象
     */
    public abstract void applySpans(final Editable output);

    /**
     * 把暂存的Span设置到文本上
     */
    public abstract void flushSpans(final Editable output);

    public abstract void startTag(final Editable output, final Attributes attributes);

    /**
     * 返回从start到文本末尾之间最后一个指定类型的Span
     */
    public static <T> T getLastSpan(final int start, final Editable output, final Class<T> type) {
        // Returns null when nothing of that type lies in the range.
        Object[] all = output.getSpans(start, output.length(), type);
        if (all.length == 0) return null;
        return (T) all[all.length - 1];
    }
}
