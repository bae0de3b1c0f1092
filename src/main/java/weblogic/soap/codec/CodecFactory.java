package weblogic.soap.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * The codecs by encoding style; a null style is looked up as "".
 */
public class CodecFactory
{
	private Map codecs = new HashMap();

	public void register(String encodingStyle, Codec codec)
	{
		// A later codec for the same style replaces the earlier; register under "" to serve a null
		// style.
		codecs.put(encodingStyle, codec);
	}

	public Codec getCodec(String encodingStyle)
	{
		return (Codec) codecs.get(encodingStyle == null ? "" : encodingStyle);
	}
}
