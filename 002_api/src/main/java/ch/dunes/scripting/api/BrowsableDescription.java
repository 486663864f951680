package ch.dunes.scripting.api;

import java.util.Vector;

/**
 * Base of every element of the scripting API documentation. Texts for the explorer use a small
 * markup: <t> title, <b> bold, <i> italic, <a cmd=...> link, with \n and \t for layout.
 */
public abstract class BrowsableDescription {

	private String name;
	private String descrption;
	private String state;
	private String externalUrl;
	private Vector<CodeExample> codeExamples = new Vector<CodeExample>();

	public BrowsableDescription(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescrption() {
		return descrption;
	}

	public void setDescrption(String string) {
		descrption = string;
	}

	public String getState() {
		return state;
	}

	public void setState(String string) {
		state = string;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String string) {
		externalUrl = string;
	}

	public void addCodeExample(CodeExample example) {
		codeExamples.add(example);
	}

	public Vector<CodeExample> getCodeExamples() {
		return codeExamples;
	}

	public abstract String getInfoName();

	public abstract String getTypeInfo();

	public String getHyperTitle() {
		return "<t>"+getTypeInfo()+" : "+getName()+"</t>";
	}

	/**
	 * Description, then each code example, then the external URL; a part that is not set is left
	 * out, so a bare description gives "".
	 */
	public String getAdditionalHyperInformations() {
		StringBuffer buffer = new StringBuffer();
		if (descrption != null) {
			buffer.append("<b>Description</b>\n\t"+descrption+"\n\n");
		}
		for (CodeExample example : codeExamples) {
			buffer.append("<b>Example</b>\n"+example.getAdditionalHyperInformations()+"\n");
		}
		if (externalUrl != null) {
			buffer.append("<b>External Documentation</b>\n\t<a cmd=show.url."+externalUrl+">"+externalUrl+"</a>\n");
		}
		return buffer.toString();
	}

	/**
	 * The description, or "" without one; subclasses put their own header line before it.
	 */
	public String toString() {
		return descrption == null ? "" : descrption;
	}
}
