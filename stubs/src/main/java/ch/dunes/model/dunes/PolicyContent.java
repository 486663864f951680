// Stand-in for the server's model: the content settings of a policy; the owner whose key hides its secret values.
package ch.dunes.model.dunes;

public class PolicyContent {
    private Object obfuscationOwner;

    public Object getObfuscationOwner() {
        return obfuscationOwner;
    }

    public void setObfuscationOwner(Object obfuscationOwner) {
        this.obfuscationOwner = obfuscationOwner;
    }
}
