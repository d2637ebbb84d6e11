/*
 * Turns font tags into text spans while Html.fromHtml parses markup. convertFontSizes rewrites
 * font-size styles into size attributes and renames font tags to myfont, so the parser passes them
 * to handleTag. On an opening tag the size and colour are read and pushed with the current text
 * offset. On the closing tag all three are popped and the spans are applied over the text in
 * between.
 */
package com.ds.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.Stack;

import org.xml.sax.XMLReader;

public class FontTagHandler implements Html.TagHandler {
    private Stack<Integer> offsets = new Stack<Integer>();
    private Stack<String> colors = new Stack<>();
    private Stack<String> sizes = new Stack<>();

    /**
     * Maps HTML size "1" to "7" to pixel sizes, for example "3" to 35. Any other value gives 26.
     */
    private int fontSizeToPx(String size) {
        int iSize = 26;
        switch (size) {
            case "1":
                iSize = 27;
                break;
            case "2":
                iSize = 29;
                break;
            case "3":
                iSize = 35;
                break;
            case "4":
                iSize = 39;
                break;
            case "5":
                iSize = 53;
                break;
            case "6":
                iSize = 70;
                break;
            case "7":
                iSize = 106;
                break;
        }
        return iSize;
    }

    /**
     * Reads the attributes of the tag being opened from private fields of the reader by
     * reflection. Any failure is swallowed and pushes nothing. Values start from the enclosing
     * tag's size and colour, so a nested tag without its own attribute pushes the inherited one
     * again. A value is pushed only when it is non-empty.
     */
    private void readStyle(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            String size = sizes.isEmpty() ? null : sizes.peek();
            String color = colors.isEmpty() ? null : colors.peek();
            for (int i = 0; i < len; i++) {
                // Attributes are stored as five strings each; index 1 is the local name and index
                // 4 the value.
                String name = data[i * 5 + 1];
                String value = data[i * 5 + 4];
                switch (name) {
                    case "size":
                        size = value;
                        break;
                    case "color":
                        color = value;
                        break;
                }
            }
            if (!TextUtils.isEmpty(size)) {
                sizes.push(size);
            }
            if (!TextUtils.isEmpty(color)) {
                colors.push(color);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For example, <font style="font-size: x-large;"> becomes <myfont size="4">, and </font>
     * becomes </myfont>.
     */
    public static String convertFontSizes(String content) {
        // The style replacements run first, then only the font tag names are renamed. Renaming the
        // tag to myfont routes it to handleTag.
        return content.replaceAll("style=\"font-size: xx-large;\"", "size=\"6\"")
                .replaceAll("style=\"font-size: x-large;\"", "size=\"4\"")
                .replaceAll("style=\"font-size: x-small;\"", "size=\"2\"")
                .replaceAll("style=\"font-size: xx-small;\"", "size=\"1\"")
                .replaceAll("<(/?)font\\b", "<$1myfont");
    }

    /**
     * Called on a closing tag. It pops the values pushed by the matching opening tag and spans the
     * text from the recorded offset to the current end. With no recorded offset the span starts at
     * 0.
     */
    public void applySpans(String tag, Editable output, XMLReader xmlReader) {
        int begin = output.length();
        String size = sizes.isEmpty() ? null : sizes.pop();
        String color = colors.isEmpty() ? null : colors.pop();

        int start = offsets.isEmpty() ? 0 : offsets.pop();
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException on a color string it does not
            // recognise; such a color is skipped.
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, begin,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Sizes outside 1 to 7 still get a span, at the default 26px.
        if (!TextUtils.isEmpty(size)) {
            int px = fontSizeToPx(size);
            output.setSpan(new AbsoluteSizeSpan(px), start, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void recordStart(String tag, Editable output, XMLReader xmlReader) {
        int len = output.length();
        // Offset where this tag's text begins, popped again by applySpans.
        offsets.push(len);
    }

    @Override
    public void handleTag(boolean b, String tag, Editable output, XMLReader xmlReader) {
        // Only the renamed tag is handled; every other tag is left to the parser's default
        // handling.
        if (tag.equalsIgnoreCase("myfont")) {
            if (b) { // open tag
                readStyle(xmlReader);
                recordStart(tag, output, xmlReader);
            } else { // close tag
                applySpans(tag, output, xmlReader);
            }
        }
    }
}
