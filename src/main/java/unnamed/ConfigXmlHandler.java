/*
 * SAX handler that fills a new ReserveInfo from the attributes of a conf element, matched
 * case-insensitively by local name. softversion goes to startTime as a long; content goes to title
 * and url to description. share_timespan and force_update go to channelId and columnId as ints. A
 * missing or empty value leaves its field untouched. A value that fails to parse is printed and
 * skipped, and the loop moves on to the next attribute.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析配置xml中的conf节点
 */
public final class ConfigXmlHandler extends DefaultHandler {

	/**
	 * Recreated on each startDocument, so after a parse it holds only that document's values. If
	 * several conf elements appear, later ones overwrite earlier ones.
	 */
	public ReserveInfo config;

	private ConfigXmlHandler() {
	}

	/**
	 * The byte argument is ignored; this constructor only gives package code a way to build the
	 * handler.
	 */
	ConfigXmlHandler(byte b) {
		this();
	}

	@Override
	public final void startDocument() throws SAXException {
		config = new ReserveInfo();

		super.startDocument();
	}

	@Override
	public final void startElement(String uri, String localName, String tag,
			Attributes attributes) {

		if (localName.equalsIgnoreCase("conf")) {
			for (int i = 0, n = attributes.getLength(); i < n; i++) {
				// The try sits inside the loop, so one bad number loses only that attribute and
				// the rest still get read.
				try {

					if (attributes.getLocalName(i).equalsIgnoreCase(
							"softversion")) {
						String text = attributes.getValue(i);
						if (text == null || text.length() == 0) {
						} else {
							config.startTime = Long.parseLong(text);
						}
					} else if (attributes.getLocalName(i).equalsIgnoreCase(
							"content")) {
						String text = attributes.getValue(i);
						if (text == null || text.length() == 0) {
						} else {
							config.title = text;
						}
					} else if (attributes.getLocalName(i).equalsIgnoreCase(
							"url")) {
						String text = attributes.getValue(i);
						if (text == null || text.length() == 0) {
						} else {
							config.description = text;
						}
					} else if (attributes.getLocalName(i).equalsIgnoreCase(
							"share_timespan")) {
						String text = attributes.getValue(i);
						if (text == null || text.length() == 0) {
							
						} else {
							config.channelId = Integer.valueOf(text);
						}
					}else if (attributes.getLocalName(i).equalsIgnoreCase(
							"force_update")) {
						String text = attributes.getValue(i);
						if (text == null || text.length() == 0) {
							
						} else {
							config.columnId = Integer.valueOf(text);
						}
					} 

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
