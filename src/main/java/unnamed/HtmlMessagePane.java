/*
 * Read-only HTML pane for messages that contain links; HTML text and links are appended to an
 * element of its document, and link clicks go to the given listener.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class HtmlMessagePane extends JEditorPane {

	public HtmlMessagePane(HyperlinkListener linkListener) {
		super("text/html", "<html><body></body></html>");
		setEditable(false);
		setOpaque(false);
		if (linkListener != null) {
			addHyperlinkListener(linkListener);
		}
	}

	/**
	 * The body element of the document, where messages are appended.
	 */
	public Element getBodyElement() {
		HTMLDocument doc = (HTMLDocument) getDocument();
		return doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
	}

	public void appendHtml(Element element, String html) throws IOException, BadLocationException {
		((HTMLDocument) getDocument()).insertBeforeEnd(element, html);
	}

	/**
	 * Appends a link whose text is the address itself.
	 */
	public void appendLink(Element element, String url) throws IOException, BadLocationException {
		appendHtml(element, "<a href=\"" + url + "\">" + url + "</a>");
	}
}
