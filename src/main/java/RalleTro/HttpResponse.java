package RalleTro;

/**
 * The status, content type and body text of an HTTP response.
 */
public class HttpResponse {
   private final int statusCode;
   private final String contentType;
   private final String text;

   /**
    * Package-private, so responses are made only in this package; all fields are final, so a
    * response never changes afterwards.
    */
   HttpResponse(int statusCode, String contentType, String text) {
      this.statusCode = statusCode;
      this.contentType = contentType;
      this.text = text;
   }

   public int getStatusCode() {
      return statusCode;
   }

   public String getContentType() {
      return contentType;
   }

   public String getText() {
      return text;
   }
}
