package ch.dunes.scripting.api;

/**
 * A description whose values are those of a named enumeration.
 */
public interface EnumerationLink {

	String getEnumerationName();
}
