/*
 * Reads an XML stream with a pull parser and collects the text of four known tags into a map keyed
 * versionCode, fileName, loadUrl and content. parseXml walks events until END_DOCUMENT, creates
 * the map on START_DOCUMENT and fills it on each matching START_TAG; it ignores other tags. On a
 * parser or I/O error it prints the stack trace and returns whatever it collected so far.
 */
package com.bravonor.wealth.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXmlService {

    /**
     * 解析xml文件
     */
    public HashMap<String, String> parseXml(InputStream in) {
        // Stays null if parsing fails before the START_DOCUMENT event is handled, so callers can
        // receive null.
        HashMap<String, String> versions = null;
        try {
            XmlPullParser parse = Xml.newPullParser();
            // The stream is decoded as GBK, so input in another encoding may come out as garbled
            // text.
            parse.setInput(in, "GBK");
            int event = parse.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        versions = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parse.getName();
                        // The first three tag names match case-insensitively, but CONTENT must
                        // match exactly in upper case.
                        if ("VERSIONCODE".equalsIgnoreCase(tagName)) {
                            // nextText consumes the element's text up to its end tag, and a
                            // repeated tag overwrites the earlier value in the map.
                            versions.put("versionCode", parse.nextText().trim());
                        } else if ("FILENAME".equalsIgnoreCase(tagName)) {
                            versions.put("fileName", parse.nextText().trim());
                        } else if ("LOADURL".equalsIgnoreCase(tagName)) {
                            versions.put("loadUrl", parse.nextText().trim());
                        } else if ("CONTENT".equals(tagName)) {
                            versions.put("content", parse.nextText().trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parse.next();
            }
        } catch (XmlPullParserException e) {
            // The error is only printed, and the partly filled map, or null, is still returned.
            e.printStackTrace();//输出到控制台
        } catch (IOException e) {
            e.printStackTrace();
        }
        return versions;
    }

}
