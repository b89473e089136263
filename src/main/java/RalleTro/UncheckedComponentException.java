package RalleTro;

/**
 * Carries a ComponentException where no checked exception may be thrown.
 */
public class UncheckedComponentException extends RuntimeException {
   public UncheckedComponentException(ComponentException cause) {
      // The ComponentException can be recovered through getCause.
      super(cause);
   }
}
