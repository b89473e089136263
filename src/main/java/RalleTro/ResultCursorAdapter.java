/*
 * Adds no behaviour; it only passes the handler context to AbstractRequestHandler.
 */
package RalleTro;

class ResultCursorAdapter extends AbstractRequestHandler<HandlerRequest, Object, HandlerResult> implements RequestHandler {
  public ResultCursorAdapter(HandlerContext context) {
    super(context);
  }
}
