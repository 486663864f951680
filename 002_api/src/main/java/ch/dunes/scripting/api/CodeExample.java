package ch.dunes.scripting.api;

public class CodeExample extends BrowsableDescription {

	private StringBuffer code;

	public CodeExample() {
		super("Example");
	}

	/**
	 * Appends a piece of code, on a new line after what is already there.
	 */
	public void addCode(String value) {
		if (code == null) {
			code = new StringBuffer(value);
		} else {
			code.append("\n"+value);
		}
	}

	public String getCode() {
		return code == null ? null : code.toString();
	}

	/**
	 * The description in italics, then each line of code indented.
	 */
	public String getAdditionalHyperInformations() {
		StringBuffer buffer = new StringBuffer();
		if (getDescrption() != null) {
			buffer.append("\t<i>"+getDescrption()+"</i>\n");
		}
		if (code != null) {
			buffer.append("\t"+code.toString().replace("\n", "\n\t")+"\n");
		}
		return buffer.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return "Code Example";
	}
}
