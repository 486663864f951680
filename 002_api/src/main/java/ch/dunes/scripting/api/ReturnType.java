/*
 * Describes what a method returns: a type string that starts as "void", an optional enumeration
 * name and the inherited description, all under the fixed name RESULT. It renders the type as
 * hypertext links and reports whether the type can be browsed as one named type.
 */
package ch.dunes.scripting.api;

import org.apache.commons.lang.StringEscapeUtils;

public class ReturnType extends BrowsableDescription implements EnumerationLink{
	
	/**
	 * A shared instance built by the no-argument constructor, so its type is "void" unless setType
	 * is called on it.
	 */
	public static final ReturnType VOID = new ReturnType();
	
	private String type = "void";
	private String enumerationName;

	public ReturnType() {
		super("RESULT");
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
	
	public boolean isTypeBrowsable() {
		// True only for a plain named type: "string" gives true, while "[string", "Array/string",
		// "void" and null give false.
		if (type != null && !type.startsWith("[") && !type.startsWith("Array/") && !type.equals("void")) {
			return true;
		}
		return false;
	}
	
	public String getHtmlType() {
		
		String cmdType = null, display=null;
		
		if (type != null && !type.equals("void")) {
			if (type.startsWith("[")) {
				String rType = type.substring(1);
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(rType);
				// Unlike parameters, array results also link the word Array to its own type page.
				display = "<a cmd=show.type.Array>Array</a> of <a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(rType)+"</a>";
			} else if (type.startsWith("Array/")) {
				String rType = type.substring(6);
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(rType);
				display = "<a cmd=show.type.Array>Array</a> of <a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(rType)+"</a>";
			} else {
				cmdType = "show.type."+StringEscapeUtils.escapeHtml(type);
				display = "<a cmd="+cmdType+">"+StringEscapeUtils.escapeHtml(type)+"</a>";
			}
			return display;
		} else {
			// Null and "void" both render as plain text with no link.
			return "void";
		}
		
	}

	public String getHyperDescription() {
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append("<b>Return Type : </b>");
		buffer.append(getHtmlType());
		
		if (enumerationName != null) {
			String cmd = "show.enum."+enumerationName;
			String html = "<a cmd="+cmd+">"+enumerationName+"</a>";
			buffer.append(" <b>Possible Result : </b>"+ html);
		}
		
		if (getDescrption() != null) {
			buffer.append("\n\t"+getDescrption());
		}
		buffer.append("\n");
		
		return buffer.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		 return "Result type";
	}

}
