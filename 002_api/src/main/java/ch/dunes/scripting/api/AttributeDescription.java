/*
 * Describes one attribute of a scripting object. It is a member whose return type serves as the
 * attribute's value type, and it carries a read-only flag that the explorer text shows.
 */
package ch.dunes.scripting.api;

public class AttributeDescription extends MemberDescription {

	private boolean readonly;

	public AttributeDescription(String name) {
		super(name);
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean b) {
		readonly = b;
	}

	public String getAdditionalHyperInformations() {
		// The read-only banner goes before everything MemberDescription renders, so it comes ahead
		// of the return type block.
		return (readonly ? "<b>Read only</b>\n\n" : "")+super.getAdditionalHyperInformations();
	}

	/**
	 * "name : type", e.g. "path : string"; void when no type is given.
	 */
	public String getDisplayName() {
		return getName()+" : "+(getReturnType() == null ? "void" : getReturnType().getType());
	}

	public String toString() {
		return "[ATTRIBUTE : "+getDisplayName()+"]\n"+super.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Attribute";
	}
}
