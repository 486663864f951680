package ch.dunes.scripting.api;

/**
 * Named after its object, whose type the reader sets as the return type.
 */
public class ConstructorDescription extends MethodDescription {

	public ConstructorDescription(String name) {
		super(name);
	}

	public String getHyperTitle() {
		return "<t>Constructor : "+getName()+"</t>";
	}

	public String getTypeInfo() {
		return "Constructor";
	}
}
