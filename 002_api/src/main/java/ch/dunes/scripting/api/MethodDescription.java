package ch.dunes.scripting.api;

import java.util.Iterator;
import java.util.Vector;

public class MethodDescription extends MemberDescription {

	/**
	 * getParameters hands out this live list, so callers can add to it directly.
	 */
	private Vector<ParameterDescription> parameters = new Vector<ParameterDescription>();
	
	public MethodDescription(String name) {
		super(name);
	}

	public void addParameter(ParameterDescription pd) {
		parameters.add(pd);
	}
	
	public Vector<ParameterDescription> getParameters() {
		return parameters;
	}
	
	/**
	 * With simple false the result reads like a declaration: return type "[boolean" with
	 * parameters string name and Array/number ids gives "boolean[] find(string name,number[]
	 * ids)". With simple true the same method gives "find(string,number[]) : boolean[]". A null
	 * return type prints void in both forms.
	 */
	public String getSignature(boolean simple) {
		StringBuffer buffer = new StringBuffer("");
		
		if (!simple) {
			if (getReturnType() == null) {
				buffer.append("void ");
			} else {
				buffer.append(formatType(getReturnType().getType()) + " ");
			}
		}
		
		buffer.append(getName()+"(");
		Iterator iter = parameters.iterator();
		while (iter.hasNext()) {
			ParameterDescription pd = (ParameterDescription)iter.next();
			buffer.append(formatType(pd.getType()));
			if (!simple) {
				buffer.append(" "+pd.getName());
			}
			// Separators go only between parameters, with no space after the comma.
			if (iter.hasNext()) {
				buffer.append(",");
			}
		}
		buffer.append(")");
		
		if (simple) {
			if (getReturnType() == null) {
				buffer.append(" : void");
			} else {
				buffer.append(" : "+formatType(getReturnType().getType()));
			}
		}
		
		return buffer.toString();
	}

	public String getHyperTitle() {
		return "<t>Method : "+getName()+"</t>";
	}

	public String getAdditionalHyperInformations() {
		StringBuffer buffer = new StringBuffer();
		
		// Signature
		buffer.append("<b>Signature</b>\n");
		buffer.append("\t"+getSignature(false)+"\n\n");
		
		// Parameters
		buffer.append("<b>Parameters</b>\n");
		// An empty parameter list shows an italic none rather than an empty section.
		if (parameters.size() > 0) {
			Iterator iter = parameters.iterator();
			while (iter.hasNext()) {
				ParameterDescription pd = (ParameterDescription)iter.next();
				buffer.append(pd.getHtmlText()+"\n");
			}
		} else {
			buffer.append("\t<i>none</i>\n");
		}
		
		buffer.append("\n");
		buffer.append(super.getAdditionalHyperInformations());
		
		return buffer.toString();
	}
	
	public String getDisplayName() {
		return getSignature(true);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("[METHOD : "+getSignature(false)+"]\n");
		buffer.append(super.toString());
		return buffer.toString();
	}

	public String getInfoName() {
		return getName()+"()";
	}

	public String getTypeInfo() {
		return "Method";
	}

	/**
	 * "[X" and "Array/X" both become "X[]", e.g. "Array/string" gives "string[]"; a null type
	 * gives "null".
	 */
	private String formatType(String type) {
		StringBuffer buffer = new StringBuffer("");
		
		if (type != null && type.startsWith("[")) {
			buffer.append(type.substring(1));
			buffer.append("[]");
		} else if (type != null && type.startsWith("Array/")) {
			buffer.append(type.substring(6));
			buffer.append("[]");
		} else {
			buffer.append(type);
		}
		
		return buffer.toString();
	}
}
