/*
 * Parses an HTML index page with the Swing HTML parser and gathers, for every link text, the
 * numbers of the pages it links to; each distinct text then becomes one SymbolEntry. Pages are
 * numbered in the order they are first met and kept in pages, each symbol's pages are stored as
 * chars holding those numbers, and charName turns a number back into the page. A read failure is
 * kept in error, and links read before it still become entries.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * The entries of a help index page: each link "page#symbol" of the page names a symbol and a
 * page it is described on. A symbol linked from several pages is one entry with several pages.
 */
class PageSource {
    private final List pages = new ArrayList();
    private final List entries = new ArrayList();
    private String error;

    /** Reads the index page at a local path. */
    PageSource(String path, boolean unused) {
        // When toUrl fails it returns null, and the source then stays empty with no error set.
        this(toUrl(path));
    }

    PageSource(URL url) {
        if (url == null) {
            // A null URL leaves pages and entries empty and error null.
            return;
        }
        // A LinkedHashMap keeps symbols in the order their first link appears, so entries follow
        // that order.
        final Map links = new LinkedHashMap();
        try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            new ParserDelegator().parse(reader, new HTMLEditorKit.ParserCallback() {
                private String href;
                private StringBuilder text;

                public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                    // Only an A tag with an href starts collecting text; text stays null outside
                    // such a link, so handleText ignores everything else.
                    if (tag == HTML.Tag.A && attributes.getAttribute(HTML.Attribute.HREF) != null) {
                        href = attributes.getAttribute(HTML.Attribute.HREF).toString();
                        text = new StringBuilder();
                    }
                }

                public void handleText(char[] data, int pos) {
                    if (text != null) {
                        text.append(data);
                    }
                }

                public void handleEndTag(HTML.Tag tag, int pos) {
                    if (tag == HTML.Tag.A && text != null) {
                        String name = text.toString().trim();
                        // The page is the href before '#', or the whole href when it has none:
                        // "io.html#read" gives "io.html".
                        String page = href.indexOf('#') < 0 ? href : href.substring(0, href.indexOf('#'));
                        // Links with blank text add nothing, but text is still reset below.
                        if (name.length() > 0) {
                            int index = pages.indexOf(page);
                            if (index < 0) {
                                pages.add(page);
                                index = pages.size() - 1;
                            }
                            StringBuilder pageIndexes = (StringBuilder) links.get(name);
                            if (pageIndexes == null) {
                                links.put(name, pageIndexes = new StringBuilder());
                            }
                            // The page number is stored as one char: a symbol linked from pages 0
                            // and 2 holds the chars 0 and 2, and a second link from the same page
                            // appends its number again.
                            pageIndexes.append((char) index);
                        }
                        // Resetting text stops collecting, so text after the closing tag is not
                        // added to the name.
                        text = null;
                    }
                }
            }, true);
        } catch (IOException e) {
            // The entries loop below still runs, so links read before the failure are kept.
            error = e.getMessage();
        }
        for (Object o : links.entrySet()) {
            Map.Entry link = (Map.Entry) o;
            // Each SymbolEntry gets the source and the char array of page numbers, which it can
            // turn back into pages with charName.
            entries.add(new SymbolEntry(this, (String) link.getKey(), link.getValue().toString().toCharArray()));
        }
    }

    private static URL toUrl(String path) {
        try {
            return new File(path).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The page with the given number. */
    static String charName(PageSource source, char c) {
        return (String) source.pages.get(c);
    }

    List getEntries() {
        return entries;
    }

    /** Why the page could not be read, or null. */
    String getError() {
        return error;
    }
}
