package RalleTro;

/**
 * Base of the HTTP message components: the connection state they read and set (user, password,
 * auth scheme, timeout, status line, cookie store), their named properties, their event hooks and
 * their masked logging. The HTTP transfer itself is not part of this project.
 */
class LogWriter implements ClientEventListener {
   protected final Object config;
   protected Object cookieStore;
   private String user;
   private String password;
   private String authScheme = "Basic";
   private String statusLine = "";
   private int timeout;
   /**
    * Starts at 0, so only levels of 0 or less are passed on until setLogFilter is called.
    */
   private int logFilter;
   private String[] maskKeys;

   /**
    * owner is not kept.
    */
   LogWriter(Object owner, Object config) {
      this.config = config;
   }

   void setLogFilter(int logFilter) {
      this.logFilter = logFilter;
   }

   void setMaskKeys(String[] maskKeys) {
      this.maskKeys = maskKeys;
   }

   boolean isMaskingEnabled() {
      return this.maskKeys != null && this.maskKeys.length > 0;
   }

   /**
    * Replaces the value of each "key=value" pair whose key is a mask key.
    */
   protected String mask(String s) {
      if (isMaskingEnabled()) {
         for (String key : this.maskKeys) {
            // Case-insensitive, with the key quoted literally; the value runs to ';', '&' or
            // whitespace. With key "pwd", "pwd=abc;x=1" becomes "pwd=******;x=1". With no word
            // boundary, "mypwd=abc" is masked as well.
            s = s.replaceAll("(?i)(" + java.util.regex.Pattern.quote(key) + "=)[^;&\\s]*", "$1******");
         }
      }
      return s;
   }

   /**
    * Hands the masked message to the config when it is a ConnectionConfig and the level passes the
    * log filter.
    */
   public void log(int level, String message, String source) {
      // Only levels at or below the filter pass, and only a ConnectionConfig receives them; any
      // other config gets nothing.
      if (level <= this.logFilter && this.config instanceof ConnectionConfig) {
         ((ConnectionConfig) this.config).log(level, mask(message), source);
      }
   }

   /**
    * The base knows no named property: any name that reaches it is refused.
    */
   protected String handleProperty(PropertyRequest request) throws ComponentException {
      // Subclasses override this for the names they know and leave anything else to this method.
      throw new ComponentException(201, "Unknown property.");
   }

   public void reset() throws ComponentException {
      this.statusLine = "";
      // The timeout is 0 until the first reset. User, password and auth scheme survive a reset.
      this.timeout = 60;
   }

   void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   String getStatusLine() {
      return this.statusLine;
   }

   String getAuthScheme() {
      return this.authScheme;
   }

   void setAuthScheme(String authScheme) {
      this.authScheme = authScheme;
   }

   String getUser() {
      return this.user;
   }

   void setUser(String user) {
      this.user = user;
   }

   String getPassword() {
      return this.password;
   }

   void setPassword(String password) {
      this.password = password;
   }

   @Override
   public void fireConnected(int statusCode, String description) {
      // fireConnected(200, "OK") sets the status line to "200 OK".
      this.statusLine = statusCode + " " + description;
   }

   @Override
   public void fireDisconnected(int statusCode, String description) {
      this.statusLine = statusCode + " " + description;
   }

   /**
    * The empty handlers leave accept arrays as the caller filled them.
    */
   @Override
   public void fireRedirect(String location, boolean[] accept) {
   }

   @Override
   public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
   }

   @Override
   public void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] text) {
   }

   @Override
   public void fireSSLStatus(String message) {
   }

   @Override
   public void fireSSLServerAuthentication(byte[] certEncoded, String subject, String issuer, String status, boolean[] accept) {
   }

   @Override
   public void fireError(int code, String description) {
   }
}
