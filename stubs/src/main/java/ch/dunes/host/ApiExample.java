// Stand-in start for the API explorer of a client: prints the shipped API documentation, merged with the XML files named on the command line.
package ch.dunes.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import ch.dunes.scripting.api.AttributeDescription;
import ch.dunes.scripting.api.EventDescription;
import ch.dunes.scripting.api.MemberDescription;
import ch.dunes.scripting.api.MethodDescription;
import ch.dunes.scripting.api.ObjectDescription;
import ch.dunes.scripting.api.xml.ApiXmlReader;

public class ApiExample {
    public static void main(String[] args) throws IOException {
        ApiXmlReader reader = new ApiXmlReader();
        reader.load();
        for (String file : args) {
            reader.addXmlContent(Files.readString(Path.of(file)));
        }
        for (ObjectDescription od : reader.getAllObjects()) {
            System.out.println(od.getHyperTitle().replaceAll("<[^>]*>", ""));
            for (MemberDescription md : od.getConstructors()) {
                System.out.println("\tnew " + ((MethodDescription) md).getSignature(true));
            }
            for (AttributeDescription ad : od.getAttributes()) {
                System.out.println("\t" + ad.getDisplayName() + (ad.isReadonly() ? " (read only)" : ""));
            }
            for (MethodDescription md : od.getMethods()) {
                System.out.println("\t" + md.getSignature(true));
            }
            for (EventDescription ed : od.getEvents()) {
                System.out.println("\tevent " + ed.getName());
            }
        }
    }
}
