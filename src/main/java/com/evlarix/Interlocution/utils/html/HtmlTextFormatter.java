package com.evlarix.Interlocution.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Turns notice markup into styled text. The text comes wrapped in a &lt;custom&gt; tag: when the
 * parser meets it, the style attributes of every &lt;span&gt; inside (color, font-size,
 * background-color, font-weight, font-style) are applied through CustomSpanTag; other tags keep
 * Html's own handling.
 */
public final class HtmlTextFormatter {

    private HtmlTextFormatter() {
    }

    public static CharSequence format(String html) {
        if (TextUtils.isEmpty(html)) return "";
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new StyleTagHandler());
    }

    private static final class StyleTagHandler implements Html.TagHandler, ContentHandler {
        private final CustomSpanTag spanTag = new CustomSpanTag();
        /** For each open span: whether its start pushed a position (CustomSpanTag pushes one for each). */
        private final Deque<Boolean> openSpans = new ArrayDeque<>();
        private ContentHandler wrapped;
        private Editable output;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"custom".equalsIgnoreCase(tag)) return;
            if (opening) {
                if (wrapped == null) {
                    this.output = output;
                    wrapped = xmlReader.getContentHandler();
                    xmlReader.setContentHandler(this);
                }
            } else {
                spanTag.flushSpans(output);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if ("span".equalsIgnoreCase(localName)) {
                int before = spanTag.positionStack.size();
                spanTag.startTag(output, atts);
                openSpans.push(spanTag.positionStack.size() > before);
            } else {
                wrapped.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if ("span".equalsIgnoreCase(localName)) {
                Boolean styled = openSpans.poll();
                if (styled != null && styled) spanTag.applySpans(output);
            } else {
                wrapped.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
