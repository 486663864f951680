package ch.dunes.scripting.api;

public abstract class MemberDescription extends BrowsableDescription {

	/**
	 * Null when the document gives none; signatures then show void.
	 */
	private ReturnType returnType;

	public MemberDescription(String name) {
		super(name);
	}

	public ReturnType getReturnType() {
		return returnType;
	}

	public void setReturnType(ReturnType type) {
		returnType = type;
	}

	/**
	 * The return type block (ReturnType.VOID's when none is set), then the common parts.
	 */
	public String getAdditionalHyperInformations() {
		ReturnType type = returnType == null ? ReturnType.VOID : returnType;
		return type.getHyperDescription()+"\n"+super.getAdditionalHyperInformations();
	}
}
