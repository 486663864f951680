// Stand-in for the server's model: a qualifier's value on a presented parameter, of a kind such as "static" or "ognl".
package ch.dunes.model.type;

public class TypeQualifierValue {
    private final TypeQualifier typeQualifier;
    private final String kind;
    private String contentValue;

    public TypeQualifierValue(TypeQualifier typeQualifier, String kind, String contentValue) {
        this.typeQualifier = typeQualifier;
        this.kind = kind;
        this.contentValue = contentValue;
    }

    public TypeQualifier getTypeQualifier() {
        return typeQualifier;
    }

    public String getKind() {
        return kind;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public TypeQualifierValue copy() {
        return new TypeQualifierValue(typeQualifier, kind, contentValue);
    }
}
