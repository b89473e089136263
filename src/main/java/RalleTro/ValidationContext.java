package RalleTro;

/**
 * The context a validator's checks are made in; no check reads anything from it.
 */
public class ValidationContext {
}
