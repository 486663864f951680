// Stand-in for the server's type converter: the context of one conversion (holds nothing in memory).
package ch.dunes.model.type;

public class ConvertorContext {
}
