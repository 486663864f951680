/*
 * Describes an event of a scripting object, adding only its header and type name to the common
 * parts.
 */
package ch.dunes.scripting.api;

public class EventDescription extends BrowsableDescription {

	public EventDescription(String name) {
		super(name);
	}

	public String toString() {
		return "[EVENT : "+getName()+"]\n"+super.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Event";
	}
}
