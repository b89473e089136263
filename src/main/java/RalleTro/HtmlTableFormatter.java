/*
 * Renders params as a minimal HTML page. getHeader and getFooter return fixed wrapper tags, and
 * getTable emits one two-cell row per column name, in sorted order, with both cells escaped.
 */
package RalleTro;

import java.util.Arrays;

class HtmlTableFormatter implements TableFormatter {
	
	@Override
	public String getFooter() throws ConnectorException {
		return "</body></html>";
	}

	@Override
	public String getHeader(ActionParams params, String[] externalColumns) throws ConnectorException {
		return "<html><body>";
	}

	@Override
	public String getTable(ActionParams params) throws ConnectorException {
		String output = "<table>";
		
		// Get sorted list of keys
		String[] keys = params.getColumnNames();
		Arrays.sort(keys);
		
		for (int i = 0; i < keys.length; i++) {
			// Each value is looked up under the column name with "#1" appended.
			String value = params.getValue(keys[i] + "#1");
			output += "<tr><td>" + escapeHtml(keys[i]) + "</td><td>" + escapeHtml(value) + "</td></tr>";
		}
		output += "</table>";
		return output;
		
	}

	private static String escapeHtml(String text) {
		// A null value is printed as the text null; the five HTML-special characters become
		// entities, so a value cannot open tags or attributes.
		if (text == null) { return "null"; }
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
