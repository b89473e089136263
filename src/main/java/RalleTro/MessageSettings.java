/*
 * Keeps every field of one message side in a single name-keyed map, with typed setters and getters
 * writing and reading entries by fixed names. String fields feed the header text, the Body field
 * feeds the body bytes and their SHA-1 digest, and Boolean flags read as false until set, except
 * IncludePrologueAndDtd, which reset sets to true.
 */
package RalleTro;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header fields and flags of one side (request or response) of a business message, kept by
 * name. The headers text lists the string fields set so far as "Name: value" lines; the body is
 * the Body field in UTF-8 and the digest is its SHA-1.
 */
class MessageSettings {
   /**
    * Insertion order is kept, so headers appear in the order their fields were first set; setting
    * an existing name again changes its value but not its place.
    */
   private final Map<String, Object> values = new LinkedHashMap<>();

   /**
    * The config argument is not stored; construction only applies the reset defaults.
    */
   MessageSettings(Object config) {
      reset();
   }

   /**
    * Clears every field and restores the default flags.
    */
   void reset() {
      // Clearing also drops every header field and the body, so getRequestHeaders returns an empty
      // string right after a reset.
      this.values.clear();
      // The only default; every other flag is absent after reset and so reads as false.
      this.values.put("IncludePrologueAndDtd", Boolean.TRUE);
   }

   private boolean flag(String name) {
      // Comparing against Boolean.TRUE turns an absent entry or a stored null into false.
      return Boolean.TRUE.equals(this.values.get(name));
   }

   private String text(String name) {
      // Returns null for a field never set; each name is written only by its String setter, so the
      // cast matches.
      return (String) this.values.get(name);
   }

   /**
    * Each String setter stores under its own name; passing null keeps the entry but leaves it out
    * of the headers, as null is no String.
    */
   void setMessageId(String value) {
      this.values.put("MessageId", value);
   }

   void setSenderCode(String value) {
      this.values.put("SenderCode", value);
   }

   void setReceiverCode(String value) {
      this.values.put("ReceiverCode", value);
   }

   void setTimestamp(String value) {
      this.values.put("Timestamp", value);
   }

   void setDocumentType(String value) {
      this.values.put("DocumentType", value);
   }

   void setVersion(String value) {
      this.values.put("Version", value);
   }

   void setPriority(String value) {
      this.values.put("Priority", value);
   }

   void setChannel(String value) {
      this.values.put("Channel", value);
   }

   void setSource(String value) {
      this.values.put("Source", value);
   }

   void setTarget(String value) {
      this.values.put("Target", value);
   }

   void setStatusCode(String value) {
      this.values.put("StatusCode", value);
   }

   void setReference(String value) {
      this.values.put("Reference", value);
   }

   void setAuthor(String value) {
      this.values.put("Author", value);
   }

   void setLocale(String value) {
      this.values.put("Locale", value);
   }

   void setEncoding(String value) {
      this.values.put("Encoding", value);
   }

   void setLabel(String value) {
      this.values.put("Label", value);
   }

   void setNote(String value) {
      this.values.put("Note", value);
   }

   void setTitle(String value) {
      this.values.put("Title", value);
   }

   void setSubject(String value) {
      this.values.put("Subject", value);
   }

   void setBody(String value) {
      this.values.put("Body", value);
   }

   void setCategory(String value) {
      this.values.put("Category", value);
   }

   void setKeyword(String value) {
      this.values.put("Keyword", value);
   }

   void setOwner(String value) {
      this.values.put("Owner", value);
   }

   void setGroup(String value) {
      this.values.put("Group", value);
   }

   void setRegion(String value) {
      this.values.put("Region", value);
   }

   void setCurrency(String value) {
      this.values.put("Currency", value);
   }

   void setUnit(String value) {
      this.values.put("Unit", value);
   }

   void setFormat(String value) {
      this.values.put("Format", value);
   }

   void setRoute(String value) {
      this.values.put("Route", value);
   }

   void setQueue(String value) {
      this.values.put("Queue", value);
   }

   void setPort(String value) {
      this.values.put("Port", value);
   }

   void setHost(String value) {
      this.values.put("Host", value);
   }

   void setProfile(String value) {
      this.values.put("Profile", value);
   }

   void setFilter(String value) {
      this.values.put("Filter", value);
   }

   void setSortOrder(String value) {
      this.values.put("SortOrder", value);
   }

   /**
    * Boolean and int fields are stored boxed and never appear in the header text, which lists
    * String values only.
    */
   void setEnabled(boolean value) {
      this.values.put("Enabled", value);
   }

   void setActive(boolean value) {
      this.values.put("Active", value);
   }

   void setVerbose(boolean value) {
      this.values.put("Verbose", value);
   }

   void setStrict(boolean value) {
      this.values.put("Strict", value);
   }

   void setDebug(boolean value) {
      this.values.put("Debug", value);
   }

   void setLimit(int value) {
      this.values.put("Limit", value);
   }

   String getGlobalProcessCode() {
      return text("GlobalProcessCode");
   }

   void setGlobalProcessCode(String value) {
      this.values.put("GlobalProcessCode", value);
   }

   String getFromPartnerClassificationCode() {
      return text("FromPartnerClassificationCode");
   }

   void setFromPartnerClassificationCode(String value) {
      this.values.put("FromPartnerClassificationCode", value);
   }

   String getToPartnerClassificationCode() {
      return text("ToPartnerClassificationCode");
   }

   void setToPartnerClassificationCode(String value) {
      this.values.put("ToPartnerClassificationCode", value);
   }

   String getTimeToAcknowledgeAcceptance() {
      return text("TimeToAcknowledgeAcceptance");
   }

   void setTimeToAcknowledgeAcceptance(String value) {
      this.values.put("TimeToAcknowledgeAcceptance", value);
   }

   String getTimeToAcknowledgeReceipt() {
      return text("TimeToAcknowledgeReceipt");
   }

   void setTimeToAcknowledgeReceipt(String value) {
      this.values.put("TimeToAcknowledgeReceipt", value);
   }

   String getTimeToPerform() {
      return text("TimeToPerform");
   }

   void setTimeToPerform(String value) {
      this.values.put("TimeToPerform", value);
   }

   String getTransactionCode() {
      return text("TransactionCode");
   }

   void setTransactionCode(String value) {
      this.values.put("TransactionCode", value);
   }

   String getTransactionId() {
      return text("TransactionId");
   }

   void setTransactionId(String value) {
      this.values.put("TransactionId", value);
   }

   boolean isContentIdWithBrackets() {
      return flag("ContentIdWithBrackets");
   }

   void setContentIdWithBrackets(boolean value) {
      this.values.put("ContentIdWithBrackets", value);
   }

   boolean isIncludePrologueAndDtd() {
      return flag("IncludePrologueAndDtd");
   }

   void setIncludePrologueAndDtd(boolean value) {
      this.values.put("IncludePrologueAndDtd", value);
   }

   boolean isApplyBase64Encoding() {
      return flag("ApplyBase64Encoding");
   }

   void setApplyBase64Encoding(boolean value) {
      this.values.put("ApplyBase64Encoding", value);
   }

   boolean isAllowDifferentContentType() {
      return flag("AllowDifferentContentType");
   }

   void setAllowDifferentContentType(boolean value) {
      this.values.put("AllowDifferentContentType", value);
   }

   boolean isRequireEncryption() {
      return flag("RequireEncryption");
   }

   void setRequireEncryption(boolean value) {
      this.values.put("RequireEncryption", value);
   }

   boolean isRequireSignature() {
      return flag("RequireSignature");
   }

   void setRequireSignature(boolean value) {
      this.values.put("RequireSignature", value);
   }

   String getFreeFormTextAttribute() {
      return text("FreeFormTextAttribute");
   }

   void setFreeFormTextAttribute(String value) {
      this.values.put("FreeFormTextAttribute", value);
   }

   /**
    * A get reports whether the message is sent with a leading CRLF; a set changes it.
    */
   String prependMessageWithCrlf(PropertyRequest request) {
      if (request.isGet()) {
         // Concatenation yields "true" or "false"; before any set the flag is absent and reads
         // "false".
         return "" + flag("PrependMessageWithCRLF");
      }
      // A set stores the request's boolean and answers with an empty string.
      this.values.put("PrependMessageWithCRLF", request.getBoolean());
      return "";
   }

   String getRequestHeaders() {
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, Object> e : this.values.entrySet()) {
         // Only String values count, and Body is left out. Example: after setMessageId("42"),
         // setEnabled(true) and setBody("x"), the result is "MessageId: 42\r\n".
         if (e.getValue() instanceof String && !"Body".equals(e.getKey())) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
         }
      }
      return sb.toString();
   }

   byte[] getRequestBody() {
      String body = text("Body");
      // A missing Body gives an empty array, so the digest below is then the SHA-1 of empty input
      // rather than an error.
      return body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
   }

   byte[] getMessageDigest() {
      try {
         // Every Java SE platform must provide SHA-1, so the catch below is not expected to run;
         // it rethrows unchecked.
         return MessageDigest.getInstance("SHA-1").digest(getRequestBody());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }
}
