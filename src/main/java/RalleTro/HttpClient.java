package RalleTro;

/**
 * Sends the request of a session and gives the response body.
 */
public class HttpClient {
   /** The body of a successful response; an error status is a RequestException with the body. */
   public String fetch(RequestSession<?, ?, ?> session) throws ConnectorException {
      HttpRequest request = session.getRequest();
      HttpResponse response = request.send();
      // The request decides what is an error, so allowed error codes come back as bodies.
      if (request.isError(response.getStatusCode())) {
         // The status and body go into the message.
         throw new RequestException(ErrorSource.HTTP.name(), "HTTP status " + response.getStatusCode() + ": " + response.getText());
      }
      return response.getText();
   }
}
