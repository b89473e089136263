package RalleTro;

import java.util.Hashtable;

/**
 * Container for translated messages to be used in place of the default for different languages.
 */
public class ResourceMessages implements MessageResolver {

	/**
	 * Maintains a singleton instance of the translated messages.
	 */
	public static ResourceMessages INSTANCE = new ResourceMessages();

	/**
	 * Table that maps the input messages to their respective translations.
	 */
	private Hashtable<String, String> messages = null;

	/**
	 * Loads the translated messages.
	 */
	protected ResourceMessages()
	{
		// Keys are the full English message texts, so a translation applies only when the default
		// text matches exactly, placeholders included.
		messages = new Hashtable<String, String>();
		
		messages.put("The field {0} is required to have a value in order to execute {1}.",
				"{1} \u3092\u5b9f\u884c\u3059\u308b\u306b\u306f\u3001\u30d5\u30a3\u30fc\u30eb\u30c9 {0} \u306b\u5024\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002");
		messages.put("The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.",
				"\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b\u4ee5\u4e0b\u306e\u3044\u305a\u308c\u304b\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u3002\u6709\u52b9\u5024:{2}");
		messages.put("The operation {0} expects a single value for the attribute {1}. More than one value was provided.",
				"\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b1\u3064\u306e\u307f\u306e\u5024\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u30021\u3064\u4ee5\u4e0a\u306e\u5024\u304c\u6307\u5b9a\u3055\u308c\u307e\u3057\u305f\u3002");
		messages.put("At least one attribute matching {0} is required to call the operation {1}.",
				"\u64cd\u4f5c{1}\u3092\u547c\u3073\u51fa\u3059\u306b\u306f\u3001{0}\u306b\u4e00\u81f4\u3059\u308b\u6700\u4f4e1\u3064\u306e\u5c5e\u6027\u304c\u5fc5\u8981\u3067\u3059\u3002");
	}

	/**
	 * Resolves the message string from the provided message definition.
	 *
	 * @param id message identifier.
	 * @param text string definition default.
	 * @return translated message, or <tt>text</tt> when none is found.
	 */
	@Override
	public String resolve(String id, String text) {
		
		String result = text;
		
		// Only lookups for the main bundle are translated; other ids and empty translations return
		// the default text.
		if (id.equals(MessageBundle.BUNDLE_NAME))
		{
			String value = messages.get(text);
			if (!ConfigUtils.isEmpty(value))
			{
				result = value;
			}
		}
		return result;
	}	

	/**
	 * Creates a ConnectorException using the resource message.
	 *
	 * @param id message identifier.
	 * @param key message bundle key.
	 * @param args arguments for the message.
	 * @return the created ConnectorException.
	 */
	public static ConnectorException createException(String id, String key, Object... args)
	{
		return MessageBundle.buildException(INSTANCE, id, key, args);		
	}
}
/* EOF */
