package RalleTro;

/**
 * A specialized logger which masks secrets when writing the content
 * of the log message.
 */
class SecretMaskingLogger extends LogWriter {
	
	private ConnectionConfig settings = null;
	private String secret = "";
   
   /**
    * Constructs a new instance with the parent settings.
    */
   public SecretMaskingLogger(ConnectionConfig settings) {
	   // The base gets no output target; messages reach the settings only through log.
	   super(null, new Object());
	   this.settings = settings;
	   if (settings != null)
	   {
		   setLogFilter(settings.getLogFilter());
		   setMaskKeys(settings.getMaskKeys());
	   }
   }

   /**
    * Sets the secret text to be masked in the output.
    */
   public void setSecret(String newValue) {
	   secret = newValue;
   }

   /**
    * Helper function to mask the secret text from the output.
    */
   @Override
   protected String mask(String s) {
       // An empty secret would match everywhere, so masking then is skipped.
       if (secret.length() > 0 && isMaskingEnabled()) {
           return s.replace(secret, "******");
       }
       return s;
   }
   
	/**
	 * Masks known secret fields in the message and forwards it to the settings.
	 *
	 * @param level the log level of the message to be written.
	 * @param message the message to be written.
	 * @param source source label, forwarded with an "SSO" prefix.
	 */
	@Override
	public void log(int level, String message, String source) {
		// now mask the sensitive data
		if(isMaskingEnabled()) {
			// Every occurrence of each key is masked.
			String[] keys = new String[]{"clientSecret", "accessToken", "refreshToken",
				"secretAccessKey", "sessionToken","SecretAccessKey","SessionToken"};
			for (int k=0;k<keys.length;k++) {
				if (message.contains("\"" + keys[k] + "\":")) {
                	String searchStr = "\"" + keys[k] + "\":";
                	int pos = message.indexOf(searchStr);
                	while (pos >= 0) {
                		// For JSON the value between the next pair of quotes is replaced, giving
                		// "accessToken":"******"; unquoted values such as numbers are left alone.
                		int pos2 = message.indexOf("\"", pos + searchStr.length());
                		if (pos2 >= 0 && message.substring(pos + searchStr.length(), pos2).isBlank()) {
                			int pos3 = message.indexOf("\"", pos2 + 1);
                			if (pos3 >= 0) {
                				message = message.substring(0, pos2 + 1) + "******" + message.substring(pos3);
                			}
                		}
                		pos = message.indexOf(searchStr, pos + searchStr.length());
                	}
				}
				else if (message.contains("<" + keys[k] + ">")) {
                	String searchStr = "<" + keys[k] + ">";
                	int pos = message.indexOf(searchStr);
                	while (pos >= 0) {
            			int pos2 = pos + searchStr.length();
                		int pos3 = message.indexOf("</" + keys[k] + ">", pos2);
            			if (pos3 >= 0) {
            				message = message.substring(0, pos2) + "******" + message.substring(pos3);
            			}
                		pos = message.indexOf(searchStr, pos2);
                	}
				}
			}
		}
		// forward to the settings with the "SSO" prefix on the source label
		if (settings != null) {
			settings.log(level,mask(message),"SSO" + source);
		}
	}
}
/* EOF */
