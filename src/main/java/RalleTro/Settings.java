package RalleTro;

/**
 * Parent of PagingSettings; declares nothing.
 */
interface Settings {
}
