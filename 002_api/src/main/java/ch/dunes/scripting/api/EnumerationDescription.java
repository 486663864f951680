/*
 * Describes an enumeration as an ordered list of possible values. Its explorer text lists each
 * value, with the value's description, before the common description, example and link parts.
 */
package ch.dunes.scripting.api;

import java.util.Vector;

public class EnumerationDescription extends BrowsableDescription {

	private Vector<PossibleValue> possibleValues = new Vector<PossibleValue>();

	public EnumerationDescription(String name) {
		super(name);
	}

	public void addPossibleValue(PossibleValue value) {
		possibleValues.add(value);
	}

	public Vector<PossibleValue> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * One line per value, with its description in italics after it.
	 */
	public String getAdditionalHyperInformations() {
		StringBuffer buffer = new StringBuffer("<b>Possible Values</b>\n");
		// An empty list still prints the heading, followed by an italic none line, so this block
		// is never empty.
		if (possibleValues.size() > 0) {
			for (PossibleValue value : possibleValues) {
				buffer.append("\t- "+value.getName());
				if (value.getDescrption() != null) {
					buffer.append(" : <i>"+value.getDescrption()+"</i>");
				}
				buffer.append("\n");
			}
		} else {
			buffer.append("\t<i>none</i>\n");
		}
		buffer.append("\n");
		buffer.append(super.getAdditionalHyperInformations());
		return buffer.toString();
	}

	public String toString() {
		// The header carries the value count, e.g. "[Enumeration : E] 2 values" for two values. A
		// subclass's getTypeInfo replaces Enumeration, as String Set does.
		return "["+getTypeInfo()+" : "+getName()+"] "+possibleValues.size()+" values\n"+super.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Enumeration";
	}
}
