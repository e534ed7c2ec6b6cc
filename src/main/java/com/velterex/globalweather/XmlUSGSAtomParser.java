package com.velterex.globalweather;

import android.text.Html;
import android.text.format.Time;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parses the USGS ATOM feed.
 * Given an InputStream representation of a feed, it returns its contents as entries.
 */
public class XmlUSGSAtomParser {
    // We don't use namespaces
    private static final String NO_NAMESPACE = null;
    
    /**
     * This class represents a single entry (post) in the feed.
     */
    public static class Entry {
        /**
         * Each field stays null, and updated stays 0, when the entry has no matching tag.
         */
        public final String id;
        public final String title;
        public final long updated;
        public final String link_html;
        public final String link_cap;
        public final String summary;
        public final String geo_point;
        public final String geo_elev;
        public final String category_age;
        public final String category_magni;
        
        Entry(String id, String title, long updated, String link_html, String link_cap, String summary, String geo_point, String geo_elev, String category_age, String category_magni) {
            this.id              = id;
            this.title           = title;
            this.updated         = updated;
            this.link_html       = link_html;
            this.link_cap        = link_cap;
            this.summary         = summary;
            this.geo_point       = geo_point;
            this.geo_elev        = geo_elev;
            this.category_age    = category_age;
            this.category_magni  = category_magni;
        }
    }

    /**
     * Parse an ATOM feed, returning a collection of Entry objects.
     * param in Input stream for the feed.
     * return List of feed entries.
     * throws XmlPullParserException
     * throws IOException
     */
    public List<Entry> parse(InputStream in) throws IOException, XmlPullParserException {
        // The stream is closed on every path, including when parsing throws, so callers must not
        // reuse it afterwards.
        try {
            // To parse the feed
            XmlPullParser parser = Xml.newPullParser();
            // Turning off namespace support makes things easier
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work it out from the XML declaration or byte order
            // mark.
            parser.setInput(in, null);
            // Set up pull parser by looking for the first tag
            parser.nextTag();
            // Read in the feed
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Parse the feed and return a list of entries.
     * param parser XML parser.
     * return List of entries.
     * throws XmlPullParserException
     * throws IOException
     */
    private List<Entry> readFeed(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Local variables
        List<Entry> entries = new ArrayList<Entry>();
        // Look for "feed" tags
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "feed");
        // Build entries list
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-tag events between children are ignored. The loop ends at the
            // feed's own closing tag.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the "entry" tag
            if (name.equals("entry")) {
                entries.add(readEntry(parser));
            } else {
                // Any other child of feed is skipped together with everything nested inside it.
                skipElement(parser);
            }
        }
        return entries;
    }

    /**
     * Parses the contents of an entry. If it encounters a tag with a type of interest,
     * it calls the appropriate read method for that tag. Otherwise, it skips it.
     * param parser XML parser to pull data.
     * return Entry POJO containing the parsed feed entry.
     * throws XmlPullParserException
     * throws IOException
     */
    private Entry readEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Local variables
        String id = null, title = null, link_html = null, link_cap = null, summary = null, category_age = null, category_magni = null, geo_point = null, geo_elev = null;
        // Stays 0 when the entry has no updated tag.
        long updated = 0;
        
        // Look for entry tag
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "entry");
        // Gather data
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Pull arbitrary tag content
            if (name.equals("id")) {
                // The numeric codes map to tag names in readTagByType, so both places must change
                // together.
                id = readTagByType(parser, 1);
            } else if (name.equals("title")) {
                title = readTagByType(parser, 2);
            } else if (name.equals("updated")) {
                // parse3339 reads an RFC 3339 timestamp, and toMillis turns it into epoch
                // milliseconds.
                Time gtm = new Time();
                gtm.parse3339(readTagByType(parser, 3));
                updated = gtm.toMillis(false);
            } else if (name.equals("link")) {
                // Each link tag is read on its own. Only rel="alternate" links give a value, and a
                // later link of the same kind replaces an earlier one.
                String link = readTagByType(parser, 4);
                // Links to ".cap" files are kept apart from the HTML link
                if(link != null) {
                    if(link.contains(".cap")) {
                        link_cap = link;
                    } else {
                        link_html = link;
                    }                
                }
            } else if (name.equals("summary")) {
                summary = readTagByType(parser, 5);
                // Remove part of the content we are not interested in. An empty summary stays null.
                String[] content = summary == null ? new String[0] : summary.split("</dd>");
                for (int i = 0; i < content.length; i++) {
                    if(i==0) {
                        if(content[i].contains("</dt>")) {
                            summary = content[i].split("</dt>")[1];
                        }
                        summary = Html.fromHtml(summary).toString();
                    } else if(!content[i].contains("</dt>")) {
                        summary = summary + "<br>" + Html.fromHtml(content[i]).toString();
                    }
                }
            } else if (name.equals("georss:point")) {
                // The georss: prefix is part of the tag name because namespace processing is off.
                geo_point = readTagByType(parser, 6);
            } else if (name.equals("georss:elev")) {
                geo_elev = readTagByType(parser, 7);
            } else if (name.equals("category")) {
                String category = readTagByType(parser, 8);
                if(category != null) {
                    // For a term that contains "Magnitude", the word after the first space is
                    // kept; for example, "Magnitude 4.5" gives "4.5". Every other term goes to
                    // category_age, and later ones replace earlier ones.
                    if(category.contains("Magnitude")) {
                        if(category.contains(" ")) {
                            category_magni = category.split(" ")[1];
                        } else {
                            category_magni = category;
                        }
                    } else {
                        category_age = category;
                    }
                }                
            } else {
                // It's not a tag of interest, so skip it
                skipElement(parser);
            }
        }
        return new Entry(id, title, updated, link_html, link_cap, summary, geo_point, geo_elev, category_age, category_magni);
    }

    /**
     * Generic-tag reader.
     * param parser XML parser to pull data.
     * param tagType Input type of tag to parse.
     * return String of clean tag content.
     * throws XmlPullParserException
     * throws IOException
     */
    private String readTagByType(XmlPullParser parser, int tagType) throws IOException, XmlPullParserException {
        String result = null;
        // Codes 1 to 8 pick the tag to read; any other code throws IllegalArgumentException.
        switch(tagType) {
            case 1: 
                result = readTextTag(parser, "id");
                break;
            case 2:
                result = readTextTag(parser, "title");
                break;
            case 3:
                result = readTextTag(parser, "updated");
                break;
            case 4:
                result = readLink(parser);
                break;
            case 5:
                result = readTextTag(parser, "summary");
                break;
            case 6:
                result = readTextTag(parser, "georss:point");
                break;
            case 7:
                result = readTextTag(parser, "georss:elev");
                break;
            case 8:
                result = readCategory(parser);
                break;
            default:
                throw new IllegalArgumentException("Unknown tag type: " + tagType);
                
        }
        return result;
    }
    
    /**
     * Common tag reader.
     * param parser Current XML parser to pull data.
     * param tag Target tag name.
     * return Relevant content.
     * throws IOException
     * throws XmlPullParserException
     */
    private String readTextTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        // The parser must be on the start tag, and it is left on the matching end tag, so the
        // caller's next() moves past the element. An element with no text gives null.
        String text = null;
        // Get text content
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, tag);
        text = readText(parser);
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, tag);
        return text;
    }

    /**
     * Extracts the "term" attribute of a category tag.
     * param parser Current XML parser to pull data.
     * return String of the category term.
     * throws IOException
     * throws XmlPullParserException
     */
    private String readCategory(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Local variable
        String category = null;
        // Gather the attribute
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "category");
        // Only the term attribute is read. nextTag throws if the element holds text that is not
        // whitespace.
        category = parser.getAttributeValue(null, "term");
        // Skip the rest of the tag
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        }
        return category;
    }

    /**
     * Processes link tag in the feed.
     * param parser Current XML parser to pull data.
     * return String of the alternate link.
     * throws IOException
     * throws XmlPullParserException
     */
    private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Local attributes
        String link_html = null;
        // Extract link
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "link");
        String relType = parser.getAttributeValue(null, "rel");
        // A link whose rel is anything other than "alternate" gives null; Atom reads a link without
        // rel as "alternate".
        if (relType == null || relType.equals("alternate")){
            link_html = parser.getAttributeValue(null, "href");
        }
        // Moves to the link's closing tag so the caller resumes after it.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        }
        return link_html;
    }

    /**
     * Extract content for text tags.
     * param parser Current XML parser to pull data.
     * return String of tag content.
     * throws IOException
     * throws XmlPullParserException
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Local variable
        String result = null;
        // Gather text content
        if (parser.next() == XmlPullParser.TEXT) {
            // nextTag moves onto the closing tag that readTextTag requires. Without text, next()
            // has already landed on that end tag.
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
    * Used to ignore uninteresting tags.
    * This method works by tracking the nesting level of the feed.
     * Starting from the opening tag matching the current event, it count the event levels until it gets down
     * to the matching closing tag. This forces all sub elements to be skipped at the same time.
     * param parser Current XML parser to pull data.
     * throws XmlPullParserException
     * throws IOException
     */    
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Validate the parser
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Callers must be positioned on the start tag of the element to skip.
            throw new IllegalStateException();
        }
        // Keep track of the elements and their hierarchy
        int depth = 1;
        // depth counts the open elements and reaches 0 on the matching end tag, which leaves the
        // parser there.
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }   
}
