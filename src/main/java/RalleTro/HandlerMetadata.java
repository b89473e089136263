package RalleTro;

/**
 * What a processing handler tells about itself.
 */
interface HandlerMetadata {
}
