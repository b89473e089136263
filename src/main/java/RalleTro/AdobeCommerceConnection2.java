/*
 * Keeps a connection's message options in two MessageSettings objects, one for outgoing requests
 * and one for responses, both built from the same config. Typed setters write straight into the
 * request settings. handleProperty routes string-named get and set requests to the matching
 * settings object, to a field of this class, or to the superclass. reset restores request-side
 * defaults and the timeout, and the constructor runs it once. Connection events raised by the
 * superclass are forwarded to the delegate connection when it also implements ClientEventListener,
 * and dropped otherwise.
 */
package RalleTro;

import java.util.Vector;

public class AdobeCommerceConnection2 extends LogWriter{
  
  private int pageSize = 0;
  private int pageNumber = 1;
  /**
   * Set only in the constructor, and only when the delegate connection implements
   * ClientEventListener; every fire method checks it for null before forwarding.
   */
  private ClientEventListener listener = null;
  private Vector pendingRows = new Vector();
  private Vector pendingErrors = new Vector();

  /**
   * Receives every typed setter below and most named properties; reset clears it.
   */
  private MessageSettings requestSettings = null;
  /**
   * Touched only by the named properties ContentIdWithBrackets, AllowDifferentContentType,
   * RequireEncryption and RequireSignature, and not cleared by reset.
   */
  private MessageSettings responseSettings = null;
  
  private MessageFilter primaryFilter = null;
  private MessageFilter secondaryFilter = null;
  private MessageFilter tertiaryFilter = null;
  
  /**
   * Read and written only through the UseSignerCert property; reset leaves it unchanged.
   */
  private boolean useSignerCert = true;
  /**
   * Null means no value; a set through PostToFile may store null again, and reset restores null.
   */
  private String postToFile = null;
  /**
   * Reported by the IncludeHeaders property as "True" or "False", unlike the lower-case form the
   * other boolean properties return.
   */
  private boolean includeHeaders = true;

  public AdobeCommerceConnection2(Object delegateConnection, Object config) {
    super(delegateConnection, config);
    // Both settings objects are created before reset is called, since reset dereferences
    // requestSettings and would fail on a null field.
    requestSettings = new MessageSettings(config);
    responseSettings = new MessageSettings(config);
    
    try {
      // A ComponentException from reset is swallowed so construction always completes.
      reset();
    } catch (ComponentException ex) {
      ;
    }
    
    // The delegate is checked by type rather than required, so a delegate without listener support
    // simply leaves events unforwarded.
    if (delegateConnection instanceof ClientEventListener){
      listener = (ClientEventListener) delegateConnection;
    }
  }

  /**
   * Each typed setter from here on forwards its value unchanged to requestSettings and leaves
   * responseSettings alone; setReceiverCode is the one exception.
   */
  public void setMessageId(String value) throws ComponentException {
    requestSettings.setMessageId(value);
  }

  public void setSenderCode(String value) throws ComponentException {
    requestSettings.setSenderCode(value);
  }

  /**
   * Unlike the other setters it passes the value through StringCodec.normalize first and declares
   * no ComponentException.
   */
  public void setReceiverCode(String value) {
    requestSettings.setReceiverCode(StringCodec.normalize(value));
  }

  public void setTimestamp(String value) throws ComponentException {
    requestSettings.setTimestamp(value);
  }
                                               
  public void setDocumentType(String value) throws ComponentException {
    requestSettings.setDocumentType(value);
  }
  
  public void setVersion(String value) throws ComponentException {
    requestSettings.setVersion(value);
  }

  public void setPriority(String value) throws ComponentException {
    requestSettings.setPriority(value);
  }

  public void setChannel(String value) throws ComponentException {
    requestSettings.setChannel(value);
  }

  public void setSource(String value) throws ComponentException {
    requestSettings.setSource(value);
  }

  public void setTarget(String value) throws ComponentException {
    requestSettings.setTarget(value);
  }

  public void setStatusCode(String value) throws ComponentException {
    requestSettings.setStatusCode(value);
  }
  
  public void setReference(String value) throws ComponentException {
    requestSettings.setReference(value);
  }
  
  public void setAuthor(String value) throws ComponentException {
    requestSettings.setAuthor(value);
  }

  public void setEnabled(boolean value) throws ComponentException {
    requestSettings.setEnabled(value);
  }
  
  public void setLocale(String value) throws ComponentException {
    requestSettings.setLocale(value);
  }
  
  public void setEncoding(String value) throws ComponentException {
    requestSettings.setEncoding(value);
  }

  public void setActive(boolean value) throws ComponentException {
    requestSettings.setActive(value);
  }
  
  public void setLabel(String value) throws ComponentException {
    requestSettings.setLabel(value);
  }

  public void setNote(String value) throws ComponentException {
    requestSettings.setNote(value);
  }

  public void setTitle(String value) throws ComponentException {
    requestSettings.setTitle(value);
  }

  public void setVerbose(boolean value) throws ComponentException {
    requestSettings.setVerbose(value);
  }

  public void setSubject(String value) throws ComponentException {
    requestSettings.setSubject(value);
  }

  public void setBody(String value) throws ComponentException {
    requestSettings.setBody(value);
  }

  public void setCategory(String value) throws ComponentException {
    requestSettings.setCategory(value);
  }

  public void setKeyword(String value) throws ComponentException {
    requestSettings.setKeyword(value);
  }

  public void setStrict(boolean value) throws ComponentException {
    requestSettings.setStrict(value);
  }
  
  public void setOwner(String value) throws ComponentException {
    requestSettings.setOwner(value);
  }
  
  public void setGroup(String value) throws ComponentException {
    requestSettings.setGroup(value);
  }
  
  public void setRegion(String value) throws ComponentException {
    requestSettings.setRegion(value);
  }

  public void setCurrency(String value) throws ComponentException {
    requestSettings.setCurrency(value);
  }
  
  public void setUnit(String value) throws ComponentException {
    requestSettings.setUnit(value);
  }
  
  public void setFormat(String value) throws ComponentException {
    requestSettings.setFormat(value);
  }
  
  public void setLimit(int value) throws ComponentException {
    requestSettings.setLimit(value);
  }
  
  public void setRoute(String value) throws ComponentException {
    requestSettings.setRoute(value);
  }
  
  public void setQueue(String value) throws ComponentException {
    requestSettings.setQueue(value);
  }
  
  public void setPort(String value) throws ComponentException {
    requestSettings.setPort(value);
  }
  
  public void setHost(String value) throws ComponentException {
    requestSettings.setHost(value);
  }
  
  public void setDebug(boolean value) throws ComponentException {
    requestSettings.setDebug(value);
  }
  
  public void setProfile(String value) throws ComponentException {
    requestSettings.setProfile(value);
  }
  
  public void setFilter(String value) throws ComponentException {
    requestSettings.setFilter(value);
  }
  
  public void setSortOrder(String value) throws ComponentException {
    requestSettings.setSortOrder(value);
  }

  /**
   * Dispatches on the property name: a get returns the current value as a string, while a set
   * stores it and falls through to the final empty-string return. Names not matched here go to
   * super.handleProperty, whose result is returned as is.
   */
  @Override
  protected String handleProperty(PropertyRequest request) throws ComponentException {
    // MessageDigest and HTTPStatusLine test isGet in the branch condition, so a set on either name
    // matches no branch here and is passed on to the superclass.
    if (request.isName("MessageDigest") && request.isGet()) {
      return ByteUtils.toDisplayString(requestSettings.getMessageDigest());
    } else
    if (request.isName("PrependMessageWithCRLF")) {
      // Both get and set for this name are left to requestSettings, which receives the whole
      // request.
      return requestSettings.prependMessageWithCrlf(request);
    } else
    if (request.isName("HTTPStatusLine") && request.isGet()) {
      return getStatusLine();
    } else
    if (request.isName("ContentIdWithBrackets")){
      if (request.isGet()){
        // Boolean values come back as "true" or "false" through string concatenation.
        return "" + requestSettings.isContentIdWithBrackets();
      }
      else {
        // A set updates both settings objects so request and response sides hold the same value,
        // while a get reports only the request side.
        requestSettings.setContentIdWithBrackets(request.getBoolean());
        responseSettings.setContentIdWithBrackets(request.getBoolean());
      }
    }
    else if(request.isName("IncludePrologueAndDTD")){
      if(request.isGet()){
        return "" + requestSettings.isIncludePrologueAndDtd();
      }
      else
        requestSettings.setIncludePrologueAndDtd(request.getBoolean());
    }
    else if(request.isName("FreeFormTextAttribute")){
      if(request.isGet()){
        return "" + requestSettings.getFreeFormTextAttribute();
      }
      else
        requestSettings.setFreeFormTextAttribute(request.getString());
    }
    else if(request.isName("RequestHeaders")){
      // RequestHeaders and RequestBody are read-only: a set matches the name, skips the get branch
      // and returns an empty string without changing anything.
      if(request.isGet())
        return requestSettings.getRequestHeaders();
    }
    else if(request.isName("RequestBody")){
      if(request.isGet())
        return ByteUtils.toDisplayString(requestSettings.getRequestBody());
    }
    else if(request.isName("AuthScheme")){
      // The auth scheme, password and user are held by inherited accessors, not by either settings
      // object.
      if(request.isGet())
        return "" + getAuthScheme();
      else
        setAuthScheme(request.getText());
    }
    else if(request.isName("Password")){
      if(request.isGet())
        return getPassword();
      else
        setPassword(request.getString());
    }
    else if(request.isName("User")){
      if(request.isGet())
        return getUser();
      else
        setUser(request.getString());
    } 
    else if (request.isName("ApplyBase64Encoding")) {
      if (request.isGet()) {
        return "" + requestSettings.isApplyBase64Encoding();
      }
      else {
        requestSettings.setApplyBase64Encoding(request.getBoolean());
      }
    }
    else if (request.isName("GlobalProcessCode")) {
      if (request.isGet()) {
        return requestSettings.getGlobalProcessCode();
      }
      else {
        requestSettings.setGlobalProcessCode(request.getString());
      }
    }
    else if (request.isName("FromPartnerClassificationCode")) {
      if (request.isGet()) {
        return requestSettings.getFromPartnerClassificationCode();
      }
      else {
        requestSettings.setFromPartnerClassificationCode(request.getString());
      }
    }
    else if (request.isName("ToPartnerClassificationCode")) {
      if (request.isGet()) {
        return requestSettings.getToPartnerClassificationCode();
      }
      else {
        requestSettings.setToPartnerClassificationCode(request.getString());
      }
    }
    else if (request.isName("TimeToAcknowledgeAcceptance")) {
      if (request.isGet()) {
        return requestSettings.getTimeToAcknowledgeAcceptance();
      }
      else {
        requestSettings.setTimeToAcknowledgeAcceptance(request.getString());
      }
    }
    else if (request.isName("TimeToAcknowledgeReceipt")) {
      if (request.isGet()) {
        return requestSettings.getTimeToAcknowledgeReceipt();
      }
      else {
        requestSettings.setTimeToAcknowledgeReceipt(request.getString());
      }
    }
    else if (request.isName("TimeToPerform")) {
      if (request.isGet()) {
        return requestSettings.getTimeToPerform();
      }
      else {
        requestSettings.setTimeToPerform(request.getString());
      }
    }
    else if (request.isName("TransactionCode")) {
      if (request.isGet()) {
        return requestSettings.getTransactionCode();
      }
      else {
        requestSettings.setTransactionCode(request.getString());
      }
    }
    else if (request.isName("TransactionId")) {
      if (request.isGet()) {
        return requestSettings.getTransactionId();
      }
      else {
        requestSettings.setTransactionId(request.getString());
      }
    }
    else if (request.isName("AllowDifferentContentType")) {
      // This property, like RequireEncryption and RequireSignature, lives only on
      // responseSettings, so requestSettings never sees it.
      if (request.isGet()) {
        return "" + responseSettings.isAllowDifferentContentType();
      }
      else {
        responseSettings.setAllowDifferentContentType(request.getBoolean());
      }
    }
    else if (request.isName("UseSignerCert")) {
      if (request.isGet()) {
        return "" + useSignerCert;
      }
      else {
        useSignerCert = request.getBoolean();
      }
    }
    else if (request.isName("RequireEncryption")) {
      if (request.isGet()) {
        return "" + responseSettings.isRequireEncryption();
      }
      else {
        responseSettings.setRequireEncryption(request.getBoolean());
      }
    }
    else if (request.isName("RequireSignature")) {
      if (request.isGet()) {
        return "" + responseSettings.isRequireSignature();
      }
      else {
        responseSettings.setRequireSignature(request.getBoolean());
      }
    }
    else if (request.isName("PostToFile")) {
      if (request.isGet()) {
        return postToFile;
      }
      else {
        // getStringOrNull allows null to be stored, which a later get then returns as null instead
        // of an empty string.
        postToFile = request.getStringOrNull();
      }
    }
    else if (request.isName("IncludeHeaders")) {
      if (request.isGet()) {
        return includeHeaders ? "True" : "False";
      }
      else {
        includeHeaders = request.getBoolean();        
      }
    }
    else
      return super.handleProperty(request);

    // Reached after every handled set and after a set on a read-only name, so callers get an empty
    // string in both cases.
    return "";
  }
  
  @Override
  public void reset() throws ComponentException {
    // Only the request settings are reset; responseSettings and useSignerCert keep their values.
    requestSettings.reset();
    postToFile = null;
    includeHeaders = true;
    // The timeout returns to 60 on every reset, replacing any earlier setTimeout value.
    setTimeout(60);
  }
  
  @Override
  public void fireConnected(int statusCode, String description) {
    // Each fire method below forwards its arguments unchanged and does nothing when listener is
    // null.
    if (listener != null)
      listener.fireConnected(statusCode, description);
  }
  
  @Override
  public void fireDisconnected(int statusCode, String description) {
    if (listener != null)
      listener.fireDisconnected(statusCode, description);
  }
  
  @Override
  public void fireRedirect(String location, boolean[] accept) {
    // The accept array is handed over as the same object, so any element the listener changes is
    // visible to the caller afterwards.
    if(listener != null) 
      listener.fireRedirect(location, accept);
  }
  
  @Override
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    // Cookies reach the listener only while the inherited cookieStore is null; once a store is
    // present the event is not forwarded.
    if(listener != null && cookieStore==null){
      listener.fireSetCookie(name, value, expires, domain, path, secure);
    }
  }
  
  @Override
  public void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] text) {
    if(listener != null)
      listener.fireTransfer(direction, bytesTransferred, percentDone, text);
  }
  
  @Override
  public void fireSSLStatus(String message) {
    if(listener != null)
      listener.fireSSLStatus(message);
  }
  
  @Override
  public void fireSSLServerAuthentication(byte[] certEncoded, String subject,String issuer, String status, boolean[] accept) {
    // As with redirects, the listener answers through the shared accept array.
    if (listener != null)
      listener.fireSSLServerAuthentication(certEncoded, subject, issuer, status, accept);
  }

  @Override
  public void fireError(int code, String description) {
    if(listener != null)
      listener.fireError(code, description);
  }
  
  
}
