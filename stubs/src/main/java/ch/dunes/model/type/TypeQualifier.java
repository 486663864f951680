// Stand-in for the server's model: a qualifier of a presented parameter, such as "defaultValue".
package ch.dunes.model.type;

public class TypeQualifier {
    private final String name;

    public TypeQualifier(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
