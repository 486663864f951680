package ch.dunes.scripting.action.rename;

/**
 * One change to a script: the text from start (inclusive) to end (exclusive) becomes sourceCode.
 * Replacements are ordered by start.
 */
public class Replacement implements Comparable<Replacement> {
	public final int start;
	public final int end;
	public final String sourceCode;

	public Replacement(int start, int end, String sourceCode) {
		this.start = start;
		this.end = end;
		this.sourceCode = sourceCode;
	}

	@Override
	public int compareTo(Replacement other) {
		return Integer.compare(start, other.start);
	}
}
