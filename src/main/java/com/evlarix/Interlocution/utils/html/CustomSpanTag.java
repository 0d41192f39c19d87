/*
 * Turns the style attribute of HTML tags into Android text spans in two passes over a growing
 * Editable. When a tag opens, startTag reads color, font-size, background-color, font-weight and
 * font-style. For each usable value it places a zero-length marker at the current end of the text,
 * then pushes that offset. When the tag closes, applySpans pops the offset, removes that tag's
 * markers and queues real spans over the text added since, which flushSpans later sets. Each
 * startTag needs one matching applySpans in nesting order, since both share the position stack.
 */
package com.evlarix.Interlocution.utils.html;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * 根据常用的html标记创建对应的Span对象，自定义标记样式
 */
public final class CustomSpanTag extends SpanTagHandler {
    /**
     * One entry per opened tag: the offset of its markers, or -1 when it placed none. Each
     * applySpans pops one entry.
     */
    public final Stack<Integer> positionStack = new Stack<>();
    /**
     * Spans queued when tags close, with their ranges, until flushSpans sets them on the text.
     */
    public final Stack<SpanRecord> pendingSpans = new Stack<>();

    /**
     * Returns the value of the first declaration that begins with key, or null. Example: for
     * "Color: Red; background-color:#fff", key "color" gives "red", and it never matches the
     * background entry because the key must start the declaration. The source is lowercased, so
     * keys must be lowercase. A declaration containing a second colon splits into more than two
     * parts and is skipped.
     */
    public static String extractStyleValue(String src, String key) {
        String value = null;
        if (TextUtils.isEmpty(src))
            return null;
        if (!TextUtils.isEmpty(src)) {
            String spans[] = src.trim().toLowerCase().split(";");
            for (String part : spans) {
                part = part.trim();
                if (part.indexOf(key) != 0)
                    continue;
                String values[] = part.split(":");
                if (values.length == 2) {
                    value = values[1].trim();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * 把该标记之前的文本增加对应的Span对象
     */
    @Override
    public final void applySpans(final Editable output) {
        Integer start;
        if (this.positionStack.empty()) start = 0;
        else {
            Integer stackStart = this.positionStack.pop();
            // A tag whose startTag placed no markers has nothing to close.
            if (stackStart != null && stackStart == -1) return;
            start = stackStart == null ? 0 : stackStart;
        }

        // Inner tags close first and remove their markers then, so the last marker of each type
        // from start onward is this tag's own.
        AbsoluteSizeTag absoluteSizeSpan = getLastSpan(start, output, AbsoluteSizeTag.class);
        if (absoluteSizeSpan != null) {
            // true makes the size dip units, so "14px" in the style becomes 14 dp.
            this.applySpan(output, absoluteSizeSpan, new AbsoluteSizeSpan(absoluteSizeSpan.size, true));
        }

        ForegroundColorTag foregroundColorSpan = getLastSpan(start, output, ForegroundColorTag.class);
        if (foregroundColorSpan != null) {
            this.applySpan(output, foregroundColorSpan, new ForegroundColorSpan(foregroundColorSpan.color));
        }

        BackgroundColorTag backgroundColorSpan = getLastSpan(start, output, BackgroundColorTag.class);
        if (backgroundColorSpan != null) {
            this.applySpan(output, backgroundColorSpan, new BackgroundColorSpan(backgroundColorSpan.color));
        }
        BoldTag boldSpan = getLastSpan(start, output, BoldTag.class);
        if (boldSpan != null) {
            this.applySpan(output, boldSpan, new CustomFontBoldSpan());
        }
        ItalicTag italicSpan = getLastSpan(start, output, ItalicTag.class);
        if (italicSpan != null) {
            this.applySpan(output, italicSpan, new StyleSpan(Typeface.ITALIC));
        }
    }

    @Override
    public final void flushSpans(final Editable output) {
        while (!this.pendingSpans.empty()) {
            final SpanRecord record = this.pendingSpans.pop();
            if (record == null) continue;
            // Records pop last-in first-out; EXCLUSIVE_EXCLUSIVE keeps text later inserted at
            // either edge outside the span.
            output.setSpan(record.span, record.start, record.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 解析标签的 style 属性（color、font-size、background-color、font-weight、font-style），
     * 在当前位置放置对应的标记，并记录起始位置
     */
    @Override
    public final void startTag(final Editable output, final Attributes attributes) {
        // Only the style attribute with no namespace is read. A tag without one places no markers
        // and pushes -1, which its applySpans call skips.
        String style = attributes.getValue("", "style");
        if (TextUtils.isEmpty(style)) {
            this.positionStack.push(-1);
            return;
        }

        String color = extractStyleValue(style, "color");
        String fontSize = extractStyleValue(style, "font-size");
        String backgroundColor = extractStyleValue(style, "background-color");
        String bold = extractStyleValue(style, "font-weight");
        String italic = extractStyleValue(style, "font-style");
        // -1 means size not set.
        int size = -1, colorInt = -1, backgroundInt = -1;
        boolean hasColor = false, hasBackground = false;
        boolean shouldRecord = false;
        if (!TextUtils.isEmpty(fontSize)) {
            fontSize = fontSize.toLowerCase();
            // Accepts whole numbers with or without px: "14px" and "14" give 14, while "1.5px",
            // "1em" or "px" leave size at -1 and place no marker.
            if ((fontSize.endsWith("px")) && (fontSize.indexOf("px") > 0) && (TextUtils.isDigitsOnly(fontSize.substring(0, fontSize.indexOf("px"))))) {
                size = (int) Float.parseFloat(fontSize.substring(0, fontSize.indexOf("px")));
            } else if (TextUtils.isDigitsOnly(fontSize)) {
                size = (int)Float.parseFloat(fontSize);
            }
        }
        if (size != -1) {
            shouldRecord = true;
            AbsoluteSizeTag absoluteSizeSpan = new AbsoluteSizeTag();
            absoluteSizeSpan.size = size;
            final int start = output.length();
            // A zero-length SPAN_MARK_MARK span stays at its offset as text is appended there, so
            // it still marks where the tag opened.
            output.setSpan(absoluteSizeSpan, start, start, Spanned.SPAN_MARK_MARK);
        }

        if (!TextUtils.isEmpty(color)) {
            try {
                // Unparseable colors throw and leave the foreground unset. The flag is needed
                // because -1 cannot mean "unset": opaque white also parses to -1.
                colorInt = Color.parseColor(color);
                hasColor = true;
            } catch (IllegalArgumentException e) {
                colorInt = -1;
            }
        }

        if (hasColor) {
            ForegroundColorTag foregroundColorSpan = new ForegroundColorTag();
            foregroundColorSpan.color = colorInt;
            shouldRecord = true;
            final int start = output.length();
            output.setSpan(foregroundColorSpan, start, start, Spanned.SPAN_MARK_MARK);
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                backgroundInt = Color.parseColor(backgroundColor);
                hasBackground = true;
            } catch (IllegalArgumentException ignored) {

            }
        }

        if (hasBackground) {
            BackgroundColorTag backgroundColorSpan = new BackgroundColorTag();
            backgroundColorSpan.color = backgroundInt;
            shouldRecord = true;
            final int start = output.length();
            output.setSpan(backgroundColorSpan, start, start, Spanned.SPAN_MARK_MARK);
        }

        // Only the word bold counts; numeric weights such as 700 place no marker.
        if (bold != null && bold.equalsIgnoreCase("bold")) {
            BoldTag boldSpan = new BoldTag();
            shouldRecord = true;
            int start = output.length();
            output.setSpan(boldSpan, start, start, Spanned.SPAN_MARK_MARK);
        }

        if (italic != null && italic.equalsIgnoreCase("italic")) {
            ItalicTag italicSpan = new ItalicTag();
            shouldRecord = true;
            int start = output.length();
            output.setSpan(italicSpan, start, start, Spanned.SPAN_MARK_MARK);
        }

        // Push the offset of the markers when some marker was placed, else -1, so every tag
        // pushes one entry.
        if (shouldRecord) {
            // No text is added while markers are placed, so this equals every marker's offset.
            this.positionStack.push(output.length());
        } else {
            this.positionStack.push(-1);
        }
    }

    /**
     * Queues each span from the marker's offset to the current end, e.g. 5 to 12 when the text is
     * now 12 long. If nothing followed the tag, start equals end and nothing is queued, though the
     * marker is still removed.
     */
    public final void applySpan(Editable output, Object span, Object... spans) {
        int start = output.getSpanStart(span);
        output.removeSpan(span);
        int end = output.length();
        if (start != end) {
            for(Object what : spans) {
                SpanRecord record = new SpanRecord();
                record.span = what;
                record.start = start;
                record.end = end;
                this.pendingSpans.push(record);
            }
        }
    }


    /**
     * Marker types carry parsed style values from startTag to applySpans and are replaced by real
     * spans there.
     */
    public static final class ForegroundColorTag {
        public int color;
    }

    public static final class BackgroundColorTag {
        public int color;
    }

    public static final class AbsoluteSizeTag {
        public int size;
    }

    public static final class BoldTag {


    }

    public static final class ItalicTag {


    }

    public static final class SpanRecord {
        public Object span;
        public int start;
        public int end;
    }

    public static class CustomFontBoldSpan extends StyleSpan {

        public CustomFontBoldSpan() {
            super(Typeface.BOLD);
        }

        /**
         * Replaces StyleSpan's drawing without calling it, so glyphs are thickened by stroking
         * instead of by the bold typeface.
         */
        @Override
        public final void updateDrawState(TextPaint tp) {
            tp.setStrokeWidth(1);//画笔宽度
            tp.setStyle(Paint.Style.FILL_AND_STROKE);//着色方式，描边加填充
        }

    }

}
