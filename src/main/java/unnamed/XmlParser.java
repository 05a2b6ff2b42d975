/*
 * Parses an XML byte array with a SAX parser, lets the held ConfigXmlHandler build the result, and
 * returns the handler's config field. Any SAX, parser-setup or I/O failure sets that field to
 * null, so callers see null rather than an exception.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlParser {

	public final ReserveInfo parseXml(byte[] dataXml) {
		SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				new ByteArrayInputStream(dataXml), 8);
		try {
			InputSource inputsource = new InputSource();
			inputsource.setByteStream(bufferedinputstream);
			inputsource.setEncoding("UTF-8");
			saxparserfactory.newSAXParser().parse(inputsource, handler);
		} catch (SAXException _ex) {
			handler.config = null;
		} catch (ParserConfigurationException _ex) {
			handler.config = null;
		} catch (IOException _ex) {
			handler.config = null;
		}
		// A failed close is ignored, since the data lives in memory and the handler's result is
		// already set.
		try {
			bufferedinputstream.close();
		} catch (IOException _ex) {
		}
		return handler.config;
	}
	
	public XmlParser() {
		handler = new ConfigXmlHandler((byte) 0);

	} 

	/** The handler. */
	public ConfigXmlHandler handler;

}
