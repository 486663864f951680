/*
 * Describes one method parameter, holding its type string and an optional enumeration name, and
 * renders it as hypertext for the method details. getHtmlText builds the line that
 * MethodDescription lists, and getHtmlType supplies the name and a type link.
 */
package ch.dunes.scripting.api;

import org.apache.commons.lang.StringEscapeUtils;

public class ParameterDescription extends BrowsableDescription implements EnumerationLink {
	
	private String type;
	private String enumerationName;

	public ParameterDescription(String name) {
		super(name);
	}

	public String getType() {
		return type;
	}
	
	public void setType(String string) {
		type = string;
	}
	
	public String getEnumerationName() {
		return enumerationName;
	}
	
	public void setEnumerationName(String string) {
		enumerationName = string;
	}
	
	/**
	 * Array types "[X" and "Array/X" become "array of" plus a link to X. For example, parameter
	 * ids with type "Array/string" gives "ids (array of <a cmd=show.type.string>string</a>)". The
	 * type is HTML-escaped in both the command and the text.
	 */
	public String getHtmlType() {
		StringBuffer buffer = new StringBuffer(getName()+" (");
		String cmdType = null, display=null;
		
		if (type != null && !type.equals("void")) {
			if (type.startsWith("[")) {
				String rType = type.substring(1);
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(rType);
				display = "array of <a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(rType)+"</a>";
			} else if (type.startsWith("Array/")) {
				String rType = type.substring(6);
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(rType);
				display = "array of <a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(rType)+"</a>";
			} else {
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(type);
				display = "<a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(type)+"</a>";
			}
		} else {
			// A null or void type links to Object but shows the raw type text.
			cmdType = "show.type.Object";
			display = "<a cmd="+cmdType+">"+type+"</a>";
		}
		
		buffer.append(display+")");
		return buffer.toString();
	}
	
	public String getHtmlText() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append("\t- "+getHtmlType());
		
		if (enumerationName != null) {
			String cmd = "show.enum."+enumerationName;
			String html = "<a cmd="+cmd+">"+enumerationName+"</a>";
			buffer.append(" <b>Possible Values : </b>"+ html);
		}

		// The description goes on its own line, indented two tabs and in italics.
		if (getDescrption() != null) {
			buffer.append("\n\t\t<i>"+getDescrption()+"</i>");
		}
		return buffer.toString();
	}
	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Parameter";
	}

}
