package RalleTro;

/**
 * Where a paged result goes on: the token a previous page gave as rows@next.
 */
public class PagingMarker {
   private final String token;

   public PagingMarker(String token) {
      this.token = token;
   }

   @Override
   public String toString() {
      // Gives the token back unchanged, for sending with the next page request.
      return token;
   }
}
