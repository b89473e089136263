/*
 * Writes the response text as one row with a single attribute, named token or result. Unless raw
 * is set, all double quotes are removed, so "abc" in quotes becomes abc.
 */
package RalleTro;

/**
 * Writes the response value out as a "result" or "token" attribute.
 */

class ResultTokenWriter
extends ResponseWriter
{
  private final boolean rawValue;
  private String resultName = "result";

  ResultTokenWriter(ActionContext ctx, boolean isToken, boolean raw)
  throws ConnectorException{
    super(ctx);
    rawValue = raw;
    if(isToken)
      resultName = "token";    
  }

  @Override
  public void write()
  throws ConnectorException{
    output.getOptions().setRaw(true);
    output.setAttribute(resultName,rawValue ? response.getText() : ConfigUtils.replace(response.getText(),"\"",""));
    output.writeRow();
  }	
}
