package RalleTro;

/**
 * The configuration a processing handler applies.
 */
interface HandlerConfig {
}
