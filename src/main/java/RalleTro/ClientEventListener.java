/*
 * Callbacks a client fires as connection, redirects, cookies, transfer and SSL progress.
 * fireRedirect and fireSSLServerAuthentication each pass an accept array the listener can write
 * to.
 */
package RalleTro;

/**
 * Events of an HTTP client component: connection, redirect, cookies, transfer, SSL and errors.
 */
public interface ClientEventListener {
   void fireConnected(int statusCode, String description);

   void fireDisconnected(int statusCode, String description);

   void fireRedirect(String location, boolean[] accept);

   void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

   void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);

   void fireSSLStatus(String message);

   void fireSSLServerAuthentication(byte[] certEncoded, String subject, String issuer, String status, boolean[] accept);

   void fireError(int code, String description);
}
