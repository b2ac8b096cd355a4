/*
 * Shows HTML pages in an editor pane that keeps two back/forward histories: one of top-level pages
 * and one of frame navigations inside the current page. It also highlights and finds search terms
 * across this pane and every editor pane nested in it (frames). Top-level loads run loadPage →
 * loadUrl → JEditorPane.setPage, which records history, notifies state and page listeners and
 * rescans via searchAndSelect. Frame link clicks run handleLink, which records the frame visit
 * before HTMLDocument swaps the frame content. goBack and goForward use frame history first, and a
 * new top-level load clears it; highlighting reads the searchTerms set by loadPage or find.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class NavigableHtmlPane extends JEditorPane {
    private static final int HISTORY_LIMIT = 20;
    /**
     * Static, so the information dialog in loadUrl appears at most once for all panes together.
     */
    private static boolean warningShown;

    /**
     * Model offset that loadPage stores for the page being loaded: the saved UrlKey index on
     * back/forward, the current view offset on reload, or -1 for none.
     */
    int pendingCaret = -1;
    /**
     * UrlKey entries, or null when built without history; historyIndex counts entries up to and
     * including the shown page, so the current page is history.get(historyIndex - 1) and later
     * entries are forward pages.
     */
    private List history;
    /**
     * LinkTarget entries for frame navigations within the current top-level page; frameIndex
     * follows the same counting as historyIndex, so entries at or after frameIndex are forward
     * steps.
     */
    private List frameHistory;
    private int historyIndex;
    private int frameIndex;
    /**
     * When true, paint runs the normal painting into a tiny clip and then covers the pane with
     * white, hiding stale content while a different file with an anchor loads.
     */
    boolean paintBlank;
    /**
     * Set only during a loadPage call asked to hide; makes the overridden getPage return null and
     * forces paintBlank on the next load decision.
     */
    private boolean hidePage;
    /**
     * The first load never sets paintBlank, since there is no previous content to hide.
     */
    private boolean firstLoad = true;
    /**
     * Terms that highlightMatches searches for; term i is drawn in highlightColors[i % 4].
     */
    List searchTerms;
    private Color[] highlightColors = {Color.green, Color.cyan, Color.orange, Color.yellow};
    /**
     * The term of the latest find; any other searchAndSelect call resets it to null, so the next
     * find clears and re-highlights instead of continuing from the caret.
     */
    private String lastSearch;
    private List pageListeners;
    private List stateListeners;
    /**
     * Cached results of canGoBack and canGoForward, so that fireStateChanged only notifies on an
     * actual change.
     */
    private boolean lastCanBack;
    private boolean lastCanForward;
    /**
     * True while loadPage reloads the previous page after a failed load; this blocks a second
     * recovery, keeps frame history, and suppresses the page-loaded event.
     */
    private boolean restoringHistory;
    private static String[] strings = {decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars(""))};

    /**
     * Without history, no hyperlink handler is attached, so clicked links do not navigate, and
     * loadUrl records nothing.
     */
    public NavigableHtmlPane(boolean withHistory) {
       if (withHistory) {
          history = new ArrayList();
          frameHistory = new ArrayList();
       }
       setEditable(false);
       addPropertyChangeListener(strings[14], new OwnerPropertyListener(this));
       if (withHistory) {
          addHyperlinkListener(new HyperlinkHandler(this));
       }
    }

    // Nesting depth of the editor pane showing the given document, or -1 if none does.
    private static int paneIndex(Component component, Document document) {
       // Starts at 1 when the component is itself an editor pane, so each editor pane on the path
       // to the matching pane adds one. For example, this pane containing a frame pane that shows
       // the document gives 0 from the child plus 1, which is 1. The result is 0 when this pane
       // shows the document and -1 when no pane does.
       int found = 0;
       if (component instanceof JEditorPane) {
          found = 1;
          if (document.equals(((JEditorPane) component).getDocument())) {
             return 0;
          }
       }
       if (component instanceof Container) {
          Container container = (Container) component;
          int componentCount = container.getComponentCount();
          for (int i = 0; i < componentCount; i++) {
             int index = paneIndex(container.getComponent(i), document);
             if (index >= 0) {
                return index + (found!=0?1:0);
             }
          }
       }
       return -1;
    }

    /**
     * Walks every element for a FRAME tag whose NAME equals name; if none matches, the iterator
     * runs out and null is returned.
     */
    private static Element findFrameElement(HTMLDocument document, String name) {
       ElementIterator iterator = new ElementIterator(document);
       Element element;
       while ((element = iterator.next()) != null) {
          AttributeSet attributes = element.getAttributes();
          if (attributes.getAttribute(StyleConstants.NameAttribute) != HTML.Tag.FRAME) {
             continue;
          }
          String attribute = (String) attributes.getAttribute(HTML.Attribute.NAME);
          if (attribute == null || !attribute.equals(name)) {
             continue;
          }
          break;
       }
       return element;
    }

    private static void collectPanes(Component component, List list) {
       if (component instanceof JEditorPane) {
          list.add((JEditorPane) component);
          JEditorPane pane = (JEditorPane) component;
       }
       if (component instanceof Container) {
          Container container = (Container) component;
          int componentCount = container.getComponentCount();
          for (int i = 0; i < componentCount; i++) {
             collectPanes(container.getComponent(i), list);
          }
       }
    }

    /**
     * For frame events, a target equal to strings[2] uses the clicked frame element and one equal
     * to strings[3] uses its parent; any other target is looked up as a frame name. Events with no
     * resolvable element are dropped.
     */
    void handleLink(HyperlinkEvent event) {
       if (event instanceof HTMLFrameHyperlinkEvent) {
          HTMLDocument document = (HTMLDocument) ((JEditorPane) event.getSource()).getDocument();
          HTMLFrameHyperlinkEvent frameEvent = (HTMLFrameHyperlinkEvent) event;
          String target = frameEvent.getTarget();
          Element sourceElement;
          if (target.equals(strings[2])) {
             sourceElement = frameEvent.getSourceElement();
          } else if (target.equals(strings[3])) {
             sourceElement = frameEvent.getSourceElement().getParentElement();
          } else {
             sourceElement = findFrameElement(document, frameEvent.getTarget());
          }
          if (sourceElement == null) {
             return;
          }
          // The frame's current SRC is resolved against the document base to give the page shown
          // before navigation; a MalformedURLException leaves it null.
          Object attribute = sourceElement.getAttributes().copyAttributes().getAttribute(HTML.Attribute.SRC);
          URL url = null;
          try {
             url = new URL(document.getBase(), (String) attribute);
          } catch (MalformedURLException e) {
          }
          // Recorded before the document processes the event, so the entry pairs the frame's old
          // page with the link target.
          this.recordFrameVisit(sourceElement, url, frameEvent.getURL());
          document.processHTMLFrameHyperlinkEvent(frameEvent);
          if (history != null) {
             this.fireStateChanged();
          }
          // With clearFirst and moveCaret false, this call only scans for matches and resets
          // lastSearch; no colours or caret change.
          this.searchAndSelect(true, false, false, false, false);
       } else {
          URL url = event.getURL();
          if (url == null) {
             return;
          }
          // Ordinary links load as new top-level pages, recorded in history, with no caret to
          // restore.
          this.loadPage(url, null, true, false, -1);
       }
    }

    protected EditorKit createDefaultEditorKit() {
       return new CustomEditorKit();
    }

    /**
     * Model offset of the text at the viewport's top-left corner, or -1 when the pane is not
     * inside a JViewport.
     */
    private int viewPositionOffset() {
       Container parent = this.getParent();
       if (parent instanceof JViewport) {
          return this.viewToModel(((JViewport) parent).getViewPosition());
       }
       return -1;
    }

    /**
     * Stores the scroll offset in the current history entry before the pane leaves it. sameFile
     * ignores the anchor, so the entry is updated only while it still names the shown file.
     */
    private void saveScrollPosition() {
       if (historyIndex > 0) {
          UrlKey key = (UrlKey) history.get(historyIndex - 1);
          URL page = super.getPage();
          if (page != null && key.url.sameFile(page)) {
             key.index = this.viewPositionOffset();
          }
       }
    }

    /**
     * Scrolls so the offset's line is at the top, with x reset to 0, and puts the caret there.
     * Negative offsets, a pane outside a viewport, and offsets the view rejects are all ignored.
     */
    void scrollToOffset(int offset) {
       if (offset < 0) {
          return;
       }
       Container parent = this.getParent();
       if (!(parent instanceof JViewport)) {
          return;
       }
       try {
          Rectangle rectangle = this.modelToView(offset);
          if (rectangle != null) {
             ((JViewport) parent).setViewPosition(new Point(0, rectangle.y));
             this.setCaretPosition(offset);
          }
       } catch (BadLocationException | IllegalArgumentException e) {
       }
    }

    /**
     * Outside callers of setPage get history recording but no highlighting.
     */
    public void setPage(URL url) throws IOException {
       this.loadUrl(url, true, false);
    }

    private void loadUrl(URL url, boolean record, boolean highlight) throws IOException {
       // For a URL whose protocol differs from strings[11] and whose path lacks either of two
       // marker substrings, an information dialog is shown once.
       if (!warningShown && !strings[11].equals(url.getProtocol())) {
          String path = url.getPath();
          if (path.indexOf(strings[8]) < 0 || path.indexOf(strings[9]) < 0) {
             MessageDialog.showInformation(this, strings[4]);
             warningShown = true;
          }
       }
       // Must run before super.setPage, while getPage still reports the page being left.
       if (record) {
          this.saveScrollPosition();
       }
       // Captured before loading, for the paintBlank choice and the page-changed check further
       // down.
       URL page = super.getPage();
       if (!firstLoad) {
          String ref = url.getRef();
          // Painting stays normal when the file stays the same (unless hiding), when there is no
          // anchor, or when the anchor equals strings[5]. For example, moving from a.html to
          // b.html#x blanks the pane, while a.html to a.html#x does not.
          if (!hidePage && (page == null || url.sameFile(page)) || ref == null || strings[5].equals(ref)) {
             paintBlank = false;
          } else {
             paintBlank = true;
          }
       }
       firstLoad = false;
       try {
          super.setPage(url);
       } catch (RuntimeException e) {
          // IllegalArgumentException or the exception class named by strings[10] becomes an
          // IOException when its stack trace contains two marker texts, so loadPage's error dialog
          // and recovery handle it; other runtime exceptions propagate unchanged.
          if (e instanceof IllegalArgumentException || e.getClass().getName().equals(strings[10])) {
             String s = ExceptionFormatter.formatStackTrace(e);
             if (s.indexOf(strings[6]) >= 0 && s.indexOf(strings[12]) >= 0) {
                throw new IOException(strings[7] + e);
             }
          }
          throw e;
       }
       // A new top-level page makes earlier frame steps meaningless, so they are dropped; a
       // recovery reload keeps them.
       if (history != null && !restoringHistory) {
          frameHistory.clear();
          frameIndex = 0;
       }
       if (record && history != null) {
          UrlKey key = new UrlKey(url, -1);
          // A load equal to the current entry adds nothing. Otherwise the slot after the current
          // one is overwritten and the forward entries are cut: [A,B,C] at index 1 plus a load of
          // D gives [A,D] at index 2.
          if (historyIndex <= 0 || !((UrlKey) history.get(historyIndex - 1)).equals(key)) {
             if (historyIndex < history.size()) {
                history.set(historyIndex, key);
                for (int i = history.size() - 1; i > historyIndex; i--) {
                   history.remove(i);
                }
             } else {
                history.add(key);
                // Appending at index 20 makes 21 entries; the oldest is removed and the index
                // drops to 19, then becomes 20 again on the increment.
                if (historyIndex >= 20) {
                   history.remove(0);
                   historyIndex--;
                }
             }
             historyIndex++;
          }
       }
       if (history != null) {
          this.fireStateChanged();
       }
       // Listeners hear only real URL changes, never the reload done during error recovery.
       if (!restoringHistory && !url.equals(page)) {
          this.firePageLoaded(url);
       }
       // Highlight is true only when loadPage received terms; that clears old colours and colours
       // every occurrence.
       this.searchAndSelect(true, false, false, highlight, false);
    }

    /**
     * When paintBlank is set, the regular painting still runs but is clipped to one pixel, then
     * the saved clip is restored and the area is filled white.
     */
    public void paint(Graphics graphics) {
       Rectangle rectangle = null;
       if (paintBlank) {
          rectangle = graphics.getClipBounds();
          graphics.setClip(-this.getX(), -this.getY(), 1, 1);
       }
       // A failed paint is printed and tried once more; an Error whose class name differs from
       // strings[1] is rethrown at once.
       boolean retry = true;
       try {
          super.paint(graphics);
          retry = false;
       } catch (Error e) {
          if (!e.getClass().getName().equals(strings[1])) {
             throw e;
          }
          e.printStackTrace();
       } catch (Exception e) {
          e.printStackTrace();
       }
       if (retry) {
          try {
             super.paint(graphics);
          } catch (Error e) {
             if (!e.getClass().getName().equals(strings[1])) {
                throw e;
             }
             e.printStackTrace();
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
       if (!paintBlank) {
          return;
       }
       graphics.setColor(Color.white);
       graphics.setClip(rectangle);
       graphics.fillRect(-this.getX(), -this.getY(), this.getWidth(), this.getHeight());
    }

    /**
     * Returns null while hidePage is set, so a reload of the same URL is not treated as already
     * shown; internal code uses super.getPage for the real value.
     */
    public URL getPage() {
       if (!hidePage) {
          return super.getPage();
       }
       return null;
    }

    /**
     * Frame steps are undone first. At top level, index 1 means only the current page exists. For
     * example, [A,B] at index 2 moves to index 1 and loads A unrecorded, restoring A's saved
     * offset.
     */
    public void goBack() {
       if (frameIndex > 0) {
          this.navigateFrame(true);
       } else {
          if (historyIndex <= 1) {
             return;
          }
          this.saveScrollPosition();
          historyIndex--;
          UrlKey key = (UrlKey) history.get(historyIndex - 1);
          this.loadPage(key.url, null, false, false, key.index);
       }
    }

    /**
     * Frame steps are redone first; otherwise the next history entry loads with its saved offset
     * and without recording.
     */
    public void goForward() {
       if (frameIndex < frameHistory.size()) {
          this.navigateFrame(false);
       } else {
          if (historyIndex >= history.size()) {
             return;
          }
          this.saveScrollPosition();
          historyIndex++;
          UrlKey key = (UrlKey) history.get(historyIndex - 1);
          this.loadPage(key.url, null, false, false, key.index);
       }
    }

    /**
     * Does nothing until a page has been counted in history. It reloads the shown URL with hide
     * set and keeps the current scroll offset.
     */
    public void reload() {
       if (historyIndex == 0) {
          return;
       }
       this.loadPage(super.getPage(), null, false, true, this.viewPositionOffset());
    }

    /**
     * Non-null terms make loadUrl clear and redraw highlights for the new page. Returns false for
     * a null URL or a failed load.
     */
    public boolean loadAndHighlight(URL url, List terms, boolean hide) {
       return this.loadPage(url, terms, true, hide, -1);
    }

    /**
     * On IOException, the error is shown and the still-displayed page is loaded once without
     * recording. restoringHistory stops a failing recovery from recursing.
     */
    private boolean loadPage(URL url, List terms, boolean record, boolean hide, int caret) {
       if (url == null) {
          return false;
       }
       try {
          this.pendingCaret = caret;
          this.searchTerms = terms;
          if (hide) {
             hidePage = true;
          }
          this.loadUrl(url, record, terms != null);
          hidePage = false;
          return true;
       } catch (IOException e) {
          paintBlank = false;
          MessageDialog.showError(this, strings[0] + e.getMessage());
          if (!restoringHistory) {
             restoringHistory = true;
             this.loadPage(super.getPage(), null, false, false, -1);
             restoringHistory = false;
          }
          return false;
       }
    }

    /**
     * Only a navigation to a URL other than the frame's current one is kept; an entry equal to the
     * latest one is skipped. paneIndex ≤ 1 limits recording to this pane's document or a directly
     * nested frame.
     */
    private void recordFrameVisit(Element element, URL url, URL targetUrl) {
       if (targetUrl != null && !targetUrl.equals(url)) {
          LinkTarget target = new LinkTarget(null);
          target.element = element;
          target.url = url;
          target.homeUrl = targetUrl;
          if (frameIndex > 0 && ((LinkTarget) frameHistory.get(frameIndex - 1)).equals(target)) {
             return;
          }
          Document document = element.getDocument();
          if (document != null && paneIndex(this, document) <= 1) {
             // Same overwrite, cut and 20-entry cap as the top-level history in loadUrl.
             if (frameIndex < frameHistory.size()) {
                frameHistory.set(frameIndex, target);
                for (int i = frameHistory.size() - 1; i > frameIndex; i--) {
                   frameHistory.remove(i);
                }
             } else {
                frameHistory.add(target);
                if (frameIndex >= 20) {
                   frameHistory.remove(0);
                   frameIndex--;
                }
             }
             frameIndex++;
             // A frame step branches off the current page, so top-level forward entries are
             // discarded.
             for (int i = history.size() - 1; i >= historyIndex; i--) {
                history.remove(i);
             }
             return;
          }
       } else {
          return;
       }
    }

    /**
     * Back re-applies the entry's earlier frame page with frameIndex left before the entry;
     * forward re-applies its link target. The synthetic event uses target strings[2], which
     * handleLink treats as "the given frame element", so the stored element is updated directly.
     */
    private void navigateFrame(boolean back) {
       LinkTarget target;
       URL url;
       if (back) {
          if (frameIndex <= 0) {
             return;
          }
          frameIndex--;
          target = (LinkTarget) frameHistory.get(frameIndex);
          url = target.url;
       } else {
          if (frameIndex >= frameHistory.size()) {
             return;
          }
          frameIndex++;
          target = (LinkTarget) frameHistory.get(frameIndex - 1);
          url = target.homeUrl;
       }
       HTMLFrameHyperlinkEvent event = new HTMLFrameHyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, target.element, strings[2]);
       ((HTMLDocument) this.getDocument()).processHTMLFrameHyperlinkEvent(event);
       if (history != null) {
          this.fireStateChanged();
       }
       this.searchAndSelect(true, false, false, false, false);
    }

    public void addPageListener(ValueListener4 listener) {
       if (pageListeners == null) {
          pageListeners = new ArrayList();
       }
       pageListeners.add(listener);
    }

    public void removePageListener(ValueListener4 listener) {
       if (pageListeners == null) {
          return;
       }
       pageListeners.remove(listener);
    }

    /**
     * Dispatches over an array copy, so listeners may add or remove listeners while being
     * notified.
     */
    private void firePageLoaded(URL url) {
       if (pageListeners == null) {
          return;
       }
       ValueListener4[] listeners = (ValueListener4[]) pageListeners.toArray(new ValueListener4[0]);
       UrlEvent urlEvent = new UrlEvent(this, url);
       for (ValueListener4 listener : listeners) {
          listener.onEvent(urlEvent);
       }
    }

    public void addStateListener(StateListener listener) {
       if (stateListeners == null) {
          stateListeners = new ArrayList();
       }
       stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
       if (stateListeners == null) {
          return;
       }
       stateListeners.remove(listener);
    }

    /**
     * The cached flags are updated even when no listeners are registered.
     */
    private void fireStateChanged() {
       if (this.canGoBack() == lastCanBack && this.canGoForward() == lastCanForward) {
          return;
       }
       lastCanBack = this.canGoBack();
       lastCanForward = this.canGoForward();
       if (stateListeners == null) {
          return;
       }
       StateListener[] listeners = (StateListener[]) stateListeners.toArray(new StateListener[0]);
       GraphEvent graphEvent = new GraphEvent(this);
       for (StateListener listener : listeners) {
          listener.stateChanged(graphEvent);
       }
    }

    /**
     * Index 1 is the current page itself, so going back needs at least 2.
     */
    public boolean canGoBack() {
       return historyIndex > 1 || frameIndex > 0;
    }

    public boolean canGoForward() {
       return historyIndex < history.size() || frameIndex < frameHistory.size();
    }

    /**
     * Scans this pane and every nested editor pane. The match position is taken from the focused
     * pane first, then a pane with a selection, then one with its caret past 0, then any pane;
     * within one category the last pane visited wins. With moveCaret, the first term's length is
     * selected at the chosen match and that pane is focused.
     */
    boolean searchAndSelect(boolean wholeWord, boolean caseSensitive, boolean backward, boolean clearFirst, boolean moveCaret) {
       lastSearch = null;
       List list = new ArrayList();
       collectPanes(this, list);
       Iterator iterator = list.iterator();
       int selectedIdx = -1;
       int caretIdx = -1;
       int focusedIdx = -1;
       int anyIdx = -1;
       JEditorPane selectedPane = null;
       JEditorPane caretPane = null;
       JEditorPane focusedPane = null;
       JEditorPane anyPane = null;
       Component focused = focusedComponent();
       while (iterator.hasNext()) {
          JEditorPane pane = (JEditorPane) iterator.next();
          boolean isFocused = pane.equals(focused);
          boolean hasSelection = pane.getSelectionStart() < pane.getSelectionEnd();
          boolean hasCaret = pane.getCaretPosition() > 0;
          int matchPos = this.highlightMatches(pane, wholeWord, caseSensitive, backward, clearFirst);
          if (matchPos != -1 && isFocused) {
             focusedIdx = matchPos;
             focusedPane = pane;
          }
          if (matchPos != -1 && hasSelection) {
             selectedIdx = matchPos;
             selectedPane = pane;
          }
          if (matchPos != -1 && hasCaret) {
             caretIdx = matchPos;
             caretPane = pane;
          }
          if (matchPos != -1) {
             anyIdx = matchPos;
             anyPane = pane;
          }
       }
       int chosen = anyIdx;
       JEditorPane chosenPane = anyPane;
       if (caretIdx >= 0) {
          chosen = caretIdx;
          chosenPane = caretPane;
       }
       if (selectedIdx >= 0) {
          chosen = selectedIdx;
          chosenPane = selectedPane;
       }
       if (focusedIdx >= 0) {
          chosen = focusedIdx;
          chosenPane = focusedPane;
       }
       if (moveCaret && chosen != -1 && searchTerms != null && searchTerms.size() != 0) {
          chosenPane.setCaretPosition(chosen);
          chosenPane.moveCaretPosition(chosen + ((String) searchTerms.get(0)).length());
          chosenPane.requestFocusInWindow();
       }
       return chosen != -1;
    }

    /**
     * Returns the first match strictly after the caret, else the first match seen, else -1. In
     * clearFirst mode it resets backgrounds to white and colours every occurrence from the
     * document start (or end when backward). Otherwise it stops at the first acceptable match
     * after the caret, wrapping once.
     */
    public int highlightMatches(JEditorPane pane, boolean wholeWord, boolean caseSensitive, boolean backward, boolean clearFirst) {
       Document document = pane.getDocument();
       if (!(document instanceof DefaultStyledDocument)) {
          return -1;
       }
       int length = document.getLength();
       SimpleAttributeSet set = new SimpleAttributeSet();
       if (clearFirst) {
          StyleConstants.setBackground(set, Color.white);
          try {
             ((DefaultStyledDocument) document).setCharacterAttributes(0, length, set, false);
          } catch (NullPointerException e) {
          }
       }
       if (searchTerms == null || searchTerms.size() == 0) {
          return -1;
       }
       int caretPosition = pane.getCaretPosition();
       int firstAfterCaret = -1;
       int firstMatch = -1;
       String text;
       try {
          text = document.getText(0, length);
       } catch (BadLocationException e) {
          return -1;
       }
       // Lower-casing both the text and the term makes the search ignore case without changing
       // offsets.
       if (!caseSensitive) {
          text = text.toLowerCase();
       }
       int termIndex = 0;
       while (termIndex < searchTerms.size()) {
          StyleConstants.setBackground(set, highlightColors[termIndex % highlightColors.length]);
          String term = (String) searchTerms.get(termIndex);
          if (!caseSensitive) {
             term = term.toLowerCase();
          }
          boolean prefixMatch = false;
          if (wholeWord && term.endsWith("")) {
             prefixMatch = true;
             term = term.substring(0, term.length() - 1);
          }
          int termLength = term.length();
          boolean wrapped = false;
          int pos;
          if (!backward) {
             // After a find selects 10..15, the caret sits at 15. Going forward starts there, past
             // the current match; going backward starts at 15 - 5 - 1 = 9, so the match at 10 is
             // skipped.
             pos = clearFirst ? 0 : caretPosition;
          } else {
             pos = clearFirst ? length - 1 : caretPosition - termLength - 1;
          }
          while (true) {
             l2:
             {
                if (!backward) {
                   boolean done = pos >= length;
                   if (!done) {
                      pos = text.indexOf(term, pos);
                      done = pos < 0;
                   }
                   if (done) {
                      if (!clearFirst && !wrapped) {
                         // -termLength becomes 0 after the step at the loop end, restarting the
                         // scan from the top once; the backward branch does the same from length +
                         // 1.
                         pos = -termLength;
                         wrapped = true;
                         break l2;
                      }
                      break;
                   }
                } else {
                   boolean done = pos < 0;
                   if (!done) {
                      pos = text.lastIndexOf(term, pos);
                      done = pos < 0;
                   }
                   if (done) {
                      if (!clearFirst && !wrapped) {
                         pos = length + 1;
                         wrapped = true;
                         break l2;
                      }
                      break;
                   }
                }
                // A match preceded by a letter, digit, '+', '-', '/', '_' or '.' is not at a word
                // start and is skipped.
                if (wholeWord && pos > 0) {
                   char charAt = text.charAt(pos - 1);
                   if (Character.isLetterOrDigit(charAt) || charAt == '+' || charAt == '-' || charAt == '/' || charAt == '_' || charAt == '.') {
                      break l2;
                   }
                }
                if (wholeWord && !prefixMatch && pos + termLength < length) {
                   char charAt = text.charAt(pos + termLength);
                   if (Character.isLetterOrDigit(charAt) || charAt == '+' || charAt == '-' || charAt == '/' || charAt == '_') {
                      break l2;
                   }
                }
                // Only the first qualifying match strictly after the caret counts; firstMatch is
                // the fallback once the scan has wrapped.
                if (pos > caretPosition && firstAfterCaret == -1) {
                   firstAfterCaret = pos;
                }
                if (firstMatch == -1) {
                   firstMatch = pos;
                }
                // Without clearFirst, the first acceptable match ends this term's scan and nothing
                // is recoloured.
                if (!clearFirst) {
                   break;
                }
                ((DefaultStyledDocument) document).setCharacterAttributes(pos, termLength, set, false);
             }
             // Stepping by the term length means overlapping occurrences are not found, and a
             // rejected match is stepped over the same way.
             pos += backward ? -termLength : termLength;
          }
          ++termIndex;
       }
       if (firstAfterCaret == -1) {
          firstAfterCaret = firstMatch;
       }
       return firstAfterCaret;
    }

    /**
     * A new term restarts from the document start and re-highlights; repeating the same term moves
     * to the next match from the caret. Returns null on success or strings[13] when nothing
     * matched.
     */
    public String find(String term, boolean wholeWord, boolean caseSensitive, boolean backward) {
       boolean clearFirst = !term.equals(lastSearch);
       searchTerms = new ArrayList(1);
       searchTerms.add(term);
       String message = null;
       if (!this.searchAndSelect(wholeWord, caseSensitive, backward, clearFirst, true)) {
          message = strings[13];
       }
       lastSearch = term;
       return message;
    }

    /**
     * The window's most recent focus owner, or null when the pane is not in a window.
     */
    private Component focusedComponent() {
       Window windowAncestor = SwingUtilities.getWindowAncestor(this);
       if (windowAncestor == null) {
          return null;
       }
       return windowAncestor.getMostRecentFocusOwner();
    }

    /**
     * The focused pane's selection is copied at once; otherwise the last pane with a selection is
     * used, and nothing is copied when no pane has one.
     */
    public void copySelection() {
       List list = new ArrayList();
       collectPanes(this, list);
       Iterator iterator = list.iterator();
       JEditorPane pane = null;
       Component focused = focusedComponent();
       while (iterator.hasNext()) {
          JEditorPane candidate = (JEditorPane) iterator.next();
          boolean hasSelection = candidate.getSelectionStart() < candidate.getSelectionEnd();
          if (candidate.equals(focused) && hasSelection) {
             candidate.copy();
             return;
          }
          if (hasSelection) {
             pane = candidate;
          }
       }
       if (pane != null) {
          pane.copy();
       }
    }

    /**
     * The focused pane wins; otherwise a selected pane, then a pane with its caret past 0, then
     * the last pane. collectPanes always includes this pane, so lastPane is never null.
     */
    public void selectAllText() {
       List list = new ArrayList();
       collectPanes(this, list);
       Iterator iterator = list.iterator();
       JEditorPane selPane = null;
       JEditorPane caretPane = null;
       JEditorPane lastPane = null;
       Component focused = focusedComponent();
       while (iterator.hasNext()) {
          JEditorPane loopPane = (JEditorPane) iterator.next();
          if (loopPane.equals(focused)) {
             loopPane.selectAll();
             loopPane.requestFocusInWindow();
             return;
          }
          if (loopPane.getSelectionStart() < loopPane.getSelectionEnd()) {
             selPane = loopPane;
          }
          if (loopPane.getCaretPosition() > 0) {
             caretPane = loopPane;
          }
          lastPane = loopPane;
       }
       JEditorPane target = lastPane;
       if (caretPane != null) {
          target = caretPane;
       }
       if (selPane != null) {
          target = selPane;
       }
       target.selectAll();
       target.requestFocusInWindow();
    }


    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x24;
        }
        return cs;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] cs) {
        for (int length = cs.length, i = 0; length > i; ++i) {
            final char[] array = cs;
            final int n = i;
            array[n] ^= switch (i % 5) {
                case 0 -> 's';
                case 1 -> 29;
                case 2 -> '|';
                case 3 -> ':';
                default -> '$';
            };
        }
        return new String(cs).intern();
    }
}
