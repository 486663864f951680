/*
 * Describes a scripting class, function set, primitive, type or module, chosen by an int type
 * code. It collects the attributes, methods, constructors and events in insertion order. The type
 * code drives both the hypertext title and the toString prefix, and BrowsableComparator sorts on
 * it before names. The natural ordering through compareTo uses the name alone.
 */
package ch.dunes.scripting.api;

import java.util.Iterator;
import java.util.Vector;

public class ObjectDescription extends BrowsableDescription implements Comparable {

	/**
	 * These values set the sort order in BrowsableComparator: functions 0, primitives 1, types 2,
	 * objects 3, modules 4.
	 */
	public static final int TYPE_OBJECT = 3;
	public static final int TYPE_PRIMITIVE = 1;
	public static final int TYPE_FUNCTIONS = 0;
	public static final int TYPE_MODULE = 4;
	public static final int TYPE_TYPE = 2;

	/**
	 * Defaults to 0, so an object whose setType is never called counts as TYPE_FUNCTIONS.
	 */
	private int type;
	
	private Vector<AttributeDescription> attributes = new Vector<AttributeDescription>();
	private Vector<MethodDescription> methods = new Vector<MethodDescription>();
	private Vector<MemberDescription> constructors = new Vector<MemberDescription>();
	private Vector<EventDescription> events = new Vector<EventDescription>(); 
	private Boolean isNamespace = false;
	
	public ObjectDescription(String name) {
		super(name);
	}

	public void addAttribute(AttributeDescription attribute) {
		attributes.add(attribute);	
	}
	
	/**
	 * The getters hand out the live vectors, so changes made by callers show up here.
	 */
	public Vector<AttributeDescription> getAttributes() {
		return attributes;	
	}

	public void addMethod(MethodDescription method) {
		methods.add(method);	
	}
	
	public Vector<MethodDescription> getMethods() {
		return methods;	
	}

	public void addConstructor(MemberDescription constructor) {
		constructors.add(constructor);
	}
	
	public Vector<MemberDescription> getConstructors() {
		return constructors;
	}

	public void addEvent(EventDescription event) {
		events.add(event);
	}
	
	public Vector<EventDescription> getEvents() {
		return events;
	}

	public String getHyperTitle() {
		if (type == TYPE_OBJECT) {
			return "<t>Object : "+getName()+"</t>";
		} else if (type == TYPE_PRIMITIVE) {
			return "<t>Primitive : "+getName()+"</t>";
		} else if (type == TYPE_FUNCTIONS) {
			return "<t>Function Set : "+getName()+"</t>";
		} else if (type == TYPE_MODULE) {
			return "<t>Module : "+getName()+"</t>";
		} else if (type == TYPE_TYPE) {
			return "<t>Type : "+getName()+"</t>";
		} else {
			// Any unknown type code falls back to the Object title.
			return "<t>Object : "+getName()+"</t>";
		}
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		
		if (type == TYPE_OBJECT) {
			buffer.append("[ObjectDescription:'"+getName());
		} else if (type == TYPE_PRIMITIVE) {
			buffer.append("[Primitive:'"+getName());
		} else if (type == TYPE_FUNCTIONS) {
			buffer.append("[Functions:'"+getName());
		} else if (type == TYPE_MODULE) {
			buffer.append("[Module:'"+getName());
		} else if (type == TYPE_TYPE) {
			buffer.append("[Type:'"+getName());
		}
		buffer.append("']\n");
		buffer.append(super.toString()+"\n");
		
		// Only attributes and methods are listed; constructors and events are left out of this
		// text.
		Iterator iter;
		iter = attributes.iterator();
		while (iter.hasNext()) {
			AttributeDescription ad = (AttributeDescription)iter.next();
			buffer.append("\t"+ad+"\n");
		}
		iter = methods.iterator();
		while (iter.hasNext()) {
			MethodDescription md = (MethodDescription)iter.next();
			buffer.append("\t"+md+"\n");
		}
		
		return buffer.toString();
	}

	/**
	 * Compares by name only, so two descriptions with the same name but different type codes
	 * compare as equal. Any other argument type throws IllegalArgumentException.
	 */
	public int compareTo(Object o){
		if (o instanceof ObjectDescription) {
			return this.getName().compareTo(((ObjectDescription)o).getName());
		} else {
			throw new IllegalArgumentException("Cannot compare object of different type !");	
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		type = i;
	}
	
	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		 return "Scripting Class";
	}

	public Boolean getNamespace() {
		return isNamespace;
	}

	public void setNamespace(Boolean namespace) {
		isNamespace = namespace;
	}
}
