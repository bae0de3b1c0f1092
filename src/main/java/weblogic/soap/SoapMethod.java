/*
 * Builds a SOAP 1.1 rpc envelope for one operation, POSTs it over HTTP and decodes the reply. The
 * owning WebServiceProxy supplies the codec factory, endpoint URL, credentials and verbose flag.
 * The setters supply the encoding style, request namespace and SOAPAction, and invoke and post
 * read these at call time. invoke checks the argument count and writes each argument inside the
 * method element through the codec chosen by the encoding style. It hands the bytes to post, then
 * walks the response down to the first element in Body. A Fault there becomes an IOException
 * carrying its faultstring; anything else is decoded to the return type's class.
 */
package weblogic.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.Base64;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.soap.codec.Codec;
import weblogic.soap.codec.SoapEncodingCodec;
import weblogic.soap.codec.Util;
import weblogic.soap.util.Text;
import weblogic.xml.babel.parsers.BabelXMLEventStream;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;
import weblogicx.xml.stream.helpers.TextBuilder;

/**
 * One operation of a service, called as a SOAP 1.1 rpc request over HTTP.
 */
public class SoapMethod {
	private WebServiceProxy proxy;
	private String name;
	private SoapType returnType;
	/**
	 * Declared order of the parameters: its length fixes how many arguments invoke accepts, and
	 * each one's name is the element its argument is written as.
	 */
	private SoapType[] parameters;
	private String soapAction;
	private String objectUrl;
	/**
	 * Key into the codec factory and, when not null, the envelope's SOAP-ENV:encodingStyle
	 * attribute; a null style finds the codec registered under "".
	 */
	private String encodingStyle;

	SoapMethod(WebServiceProxy proxy, String name, SoapType returnType, SoapType[] parameters) {
		this.proxy = proxy;
		this.name = name;
		this.returnType = returnType;
		this.parameters = parameters;
	}

	public void setEncodingStyle(String encodingStyle) {
		this.encodingStyle = encodingStyle;
	}

	/**
	 * The namespace of the request element.
	 */
	public void setObjectUrl(String objectUrl) {
		this.objectUrl = objectUrl;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	/**
	 * Sends the arguments, null for none, and returns the decoded result, null for void. A SOAP
	 * Fault throws IOException with its faultstring.
	 */
	public Object invoke(Object[] args) throws IOException, SAXException {
		// A null array counts as zero arguments, so a method with no parameters accepts null or an
		// empty array.
		int count = (args == null) ? 0 : args.length;
		if (count != parameters.length) {
			throw new IllegalArgumentException(Text.get(Text.noOfParamNotMatch) + name);
		}
		// The codec is looked up on each call, so the style in force at invoke time decides both
		// the encoding and the decoding.
		Codec codec = proxy.getCodecFactory().getCodec(encodingStyle);
		if (codec == null) {
			throw new IOException(Text.get(Text.nullCodec) + encodingStyle);
		}

		StringWriter request = new StringWriter();
		request.write("<?xml version='1.0' encoding='UTF-8'?>\n<SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV='" + SoapEncodingCodec.SOAP_ENV + "'"
				+ " xmlns:SOAP-ENC='" + SoapEncodingCodec.SOAP_ENC + "'"
				+ " xmlns:xsi='" + SoapEncodingCodec.XSI_1999 + "'"
				+ " xmlns:xsd='" + SoapEncodingCodec.XSD_1999 + "'");
		if (encodingStyle != null) {
			request.write(" SOAP-ENV:encodingStyle='" + encodingStyle + "'");
		}
		// The method element takes the prefix m, bound to objectUrl; the loop below writes each
		// argument as a child of it, in parameter order.
		request.write("><SOAP-ENV:Body><m:" + name + " xmlns:m='" + objectUrl + "'>");
		for (int i = 0; i < count; i++) {
			codec.encode(request, parameters[i].getName(), args[i]);
		}
		request.write("</m:" + name + "></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		if (proxy.isVerbose()) System.out.println(Text.get(Text.sendingXML) + request);

		// Encoded as UTF-8 to match the declaration written at the start of the envelope.
		byte[] response = post(request.toString().getBytes("UTF-8"));
		if (proxy.isVerbose()) System.out.println(Text.get(Text.receivingXML) + new String(response, "UTF-8"));

		XMLEventStream stream = new BabelXMLEventStream();
		stream.startDocument(new InputSource(new ByteArrayInputStream(response)));
		// Each startElement call descends one level: past Envelope, past Body, then onto the first
		// element in Body, which is either the response wrapper or a Fault.
		stream.startElement();	// Envelope
		stream.startElement();	// Body
		StartElementEvent result = stream.startElement();
		// A Fault is recognised by its local name and the envelope namespace together, so an
		// element named Fault in another namespace is read as a response.
		if ("Fault".equals(result.getName()) && SoapEncodingCodec.SOAP_ENV.equals(result.getNamespaceURI())) {
			throw new IOException(faultString(stream));
		}
		// Void methods return null without reading the wrapper's content.
		if (returnType.getJavaClass() == Void.TYPE) return null;

		// The sub-stream is taken at the wrapper before its first child is read; the codec decodes
		// from it together with that child's start event, whatever the child is named.
		XMLEventStream value = stream.getSubElementStream();
		StartElementEvent event = stream.startElement();
		// A wrapper with no child element yields null.
		if (event == null) return null;
		// decodedValue turns the codec's NULL marker, or a class returned for a typed null, into
		// null.
		return Util.decodedValue(codec.decode(value, event, returnType.getJavaClass()));
	}

	/*
	 * POSTs the request to the service and returns the body of its answer; a SOAP Fault comes
	 * with status 500, on the error stream.
	 */
	private byte[] post(byte[] request) throws IOException {
		// A new connection is opened to the proxy's location for every call.
		HttpURLConnection connection = (HttpURLConnection) proxy.getLocation().openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAPAction is always sent quoted; with no action set its value is the two characters "".
		connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		// Basic credentials are sent only when a user name is set, and a missing password becomes
		// empty: user joe with no password is encoded from "joe:".
		if (proxy.getUserName() != null) {
			String password = (proxy.getPassword() == null) ? "" : proxy.getPassword();
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((proxy.getUserName() + ":" + password).getBytes("UTF-8")));
		}
		OutputStream out = connection.getOutputStream();
		out.write(request);
		// Closing the output ends the request body before the response code is read.
		out.close();

		// Status 400 or above reads the error stream, where a server's status 500 Fault arrives;
		// when that stream is null the status line becomes the exception message.
		InputStream in = (connection.getResponseCode() >= 400) ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/*
	 * The faultstring of the Fault the stream is in.
	 */
	private String faultString(XMLEventStream stream) throws SAXException {
		// Walks every child of the Fault and closes each so the next can be read, keeping the text
		// of faultstring by local name alone. The result is null when none is present, and the
		// last one wins when several are.
		String faultString = null;
		while (stream.hasStartElement()) {
			StartElementEvent child = stream.startElement();
			if ("faultstring".equals(child.getName())) faultString = TextBuilder.process(stream);
			stream.endElement(child.getName(), child.getNamespaceURI());
		}
		return faultString;
	}
}
