/*
 * Describes a scripting type together with the scripting object it maps to, its property names and
 * its events. It renders a title and a property list as hypertext.
 */
package ch.dunes.scripting.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TypeDescription extends BrowsableDescription {

    private String scriptObjectName;
    private Vector<String> properties = new Vector<String>();
    private List<TypeEventDescription> events;
    
	public TypeDescription(String n) {
		super(n);
	}
	
	public String getHyperTitle() {
		// The link command uses the show.non-type prefix and a single-quoted attribute, unlike the
		// unquoted show.type links in the other descriptions.
		String cmd = "show.non-type."+getScriptObjectName();
		String script = "<b>Scripting Object : </b><a cmd='"+cmd+"'>"+getScriptObjectName()+"</a>";
		
		return "<t>Type : "+getName()+"</t><p><p>"+script;
	}
	
	public String getScriptObjectName() {
		return scriptObjectName;
	}
	
	public void setScriptObjectName(String scriptObjectName) {
		this.scriptObjectName = scriptObjectName;
	}
	
	public String getAdditionalHyperInformations() {
		StringBuffer title = new StringBuffer("<b>Properties</b><p>");
		if (properties.size() > 0) {
			for (String prop : properties) {
				title.append("    "+prop+"<p>");
			}
		} else {
			title.append("    <i>none</i>");
		}
		return title.toString();
	}
	
	public void addProperty(String val) {
		properties.add(val);
	}
	
	public String[] getProperties() {
		// Copies into a new array, so callers cannot change the stored properties through the
		// result.
		String[] result = new String[properties.size()];
		properties.toArray(result);
		return result;
	}
	
	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		 return "Type";
	}

	/**
	 * Returns null until the first addEvent, which creates the list lazily.
	 */
	public List<TypeEventDescription> getEvents() {
		return events;
	}
	
	public void addEvent(TypeEventDescription event) {
		if (events == null) events = new ArrayList<TypeEventDescription>();
		events.add(event);
	}
}
