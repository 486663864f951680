// Stand-in for the server's model: a package, whose content is its elements.
package ch.dunes.model.pkg;

import ch.dunes.model.dunes.DunesObject;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Package extends DunesObject {
    private List<PackageElement> elements = new ArrayList<>();

    public Collection<PackageElement> getPackageElements() {
        return elements;
    }

    public void saveContent() throws RemoteException, DunesServerException {
        storeContent();
    }

    @Override
    protected Object writeContent() {
        return copyAll(elements, PackageElement::copy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readContent(Object content) {
        elements = copyAll((List<PackageElement>) content, PackageElement::copy);
    }
}
