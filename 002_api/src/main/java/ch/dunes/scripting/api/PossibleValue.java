/*
 * One value of an enumeration: its name is the value itself, and its description is optional.
 */
package ch.dunes.scripting.api;

public class PossibleValue extends BrowsableDescription {

	public PossibleValue(String value) {
		super(value);
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Possible Value";
	}
}
