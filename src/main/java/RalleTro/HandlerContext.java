package RalleTro;

/**
 * Host context of a result cursor handler.
 */
interface HandlerContext extends HandlerHost {
}
