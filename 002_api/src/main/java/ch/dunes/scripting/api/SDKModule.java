/*
 * The add methods append to three lists kept in insertion order. The getters hand back those lists
 * themselves, so a caller's changes show in the module.
 */
package ch.dunes.scripting.api;

import java.util.Vector;

/**
 * The types, objects and enumerations that one plug-in module adds to the API.
 */
public class SDKModule {

	/**
	 * Registration matches on this name: the reader test expects a module added under a name
	 * already present to replace the earlier one.
	 */
	private String name;
	private Vector<TypeDescription> types = new Vector<TypeDescription>();
	private Vector<ObjectDescription> objects = new Vector<ObjectDescription>();
	private Vector<EnumerationDescription> enumerations = new Vector<EnumerationDescription>();

	public SDKModule(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addTypeDescription(TypeDescription td) {
		types.add(td);
	}

	public Vector<TypeDescription> getTypeDescriptions() {
		return types;
	}

	public void addObjectDescription(ObjectDescription od) {
		objects.add(od);
	}

	public Vector<ObjectDescription> getObjectDescriptions() {
		return objects;
	}

	public void addEnumerationDescriptions(EnumerationDescription ed) {
		enumerations.add(ed);
	}

	public Vector<EnumerationDescription> getEnumerationDescriptions() {
		return enumerations;
	}
}
