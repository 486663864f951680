/*
 * run and error, imported from ScriptJobsTest, take a script followed by name and value pairs to
 * bind for it. Tests compare run's joined result text and search error's message. Every object is
 * built here, most of them inserted into a fresh VSOFactoryClient per test instance. Saved state
 * is checked by invalidating and reloading from that server rather than by trusting the in-memory
 * object.
 */
package ch.dunes.scripting.jsmodel;

import static ch.dunes.scripting.jsmodel.ScriptJobsTest.error;
import static ch.dunes.scripting.jsmodel.ScriptJobsTest.run;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import ch.dunes.model.Attribute;
import ch.dunes.model.authorization.AuthorizationGroup;
import ch.dunes.model.authorization.AuthorizationGroup.Right;
import ch.dunes.model.authorization.AuthorizationReference;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.configuration.ConfigurationElementCategory;
import ch.dunes.model.dunes.ActionResult;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.util.UserToken;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Action results, configuration and resource elements, actions and authorizations through the script host with
 * objects the in-memory server holds, then their rules.
 */
public class ElementScriptObjectsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final VSOFactoryClient server = new VSOFactoryClient(new UserToken("u", "p"), null);

    /**
     * Arguments come in name, type, value triples, for example ("a", "string", "x") for one
     * attribute. The element is inserted so that scripts can save it.
     */
    private ConfigurationElement element(String... nameTypeValues) {
        ConfigurationElement ce = new ConfigurationElement();
        ce.setName("ce");
        for (int i = 0; i < nameTypeValues.length; i += 3) {
            Attribute a = new Attribute(nameTypeValues[i], nameTypeValues[i + 1]);
            a.setValue(nameTypeValues[i + 2]);
            ce.getAttributes().add(a);
        }
        return server.insert(ce);
    }

    /** The attribute's type and value as the server last saved them. */
    private static String saved(ConfigurationElement ce, String key) {
        // Invalidating first forces loadContent to fetch from the server, so the result shows what
        // was saved and not in-memory edits.
        ce.invalidate();
        ce.loadContent();
        Attribute a = ce.getAttributeWithKey(key);
        Object v = a.getValue(null);
        // Array values are printed with Arrays.toString, so ['p', 'q'] saved as Array/string reads
        // "Array/string:[p, q]".
        return a.getType() + ":" + (v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
    }

    private ResourceElement resource(String text) {
        ResourceElement re = new ResourceElement();
        re.setName("r");
        re.setMimeType("text/plain");
        re.getResourceElementContent().setContent(text.getBytes(UTF_8));
        // The size is the character count, which equals the byte count for the ASCII texts these
        // tests pass in.
        re.setContentSize(text.length());
        // Not inserted here. Callers either insert it or only set a factory, as
        // reloadAndUpdatesOfElementsTheServerDoesNotHoldFail does.
        return re;
    }

    @Test
    public void actionResultGivesTheResultOfAnAsyncAction() {
        ActionResult done = new ActionResult(CompletableFuture.supplyAsync(() -> "r"));
        ActionResult pending = new ActionResult(new CompletableFuture<>());
        // The pending future is not done; cancel(true) reports success and makes it done. The
        // supplied future gives "r".
        assertEquals("false|true|true|r|true", run("[p.isDone(), p.cancel(true), p.isDone(), d.getResult(), d.isDone()]"
                + ".join('|')", "d", done, "p", pending));
        // Asking a cancelled future for its result fails with this message; p is the same object
        // cancelled in the run above.
        assertTrue(error("p.getResult()", "p", pending).contains("Unable to get result object"));
    }

    @Test
    public void configurationElementReadsAndChangesItsAttributesThroughTheServer() {
        ConfigurationElement ce = element("a", "string", "x", "b", "string", "y");
        ce.setDescription("d");
        ce.setVersion("1.0.0");
        ce.setConfigurationElementCategory(new ConfigurationElementCategory("cat"));
        // The empty field comes from getAttributeWithKey('z'), which finds nothing, and
        // versionHistoryItems is empty for a new element.
        assertEquals("ce|d|1.0.0|cat|0|a,b|x||true", run("[ce.name, ce.description, ce.version,"
                + " ce.configurationElementCategory.getName(), ce.versionHistoryItems.length,"
                + " ce.attributes.map(function (a) { return a.name; }), ce.getAttributeWithKey('a').value,"
                + " ce.getAttributeWithKey('z'), ce.getAttributeWithKey('a') instanceof Attribute].join('|')", "ce", ce));
        // A number value gives the type number, and a third argument sets the type. Each change is
        // saved through the server.
        run("ce.setAttributeWithKey('n', 2.5); ce.setAttributeWithKey('s', 'pw', 'SecureString');"
                + " ce.removeAttributeWithKey('b')", "ce", ce);
        assertEquals("number:2.5", saved(ce, "n"));
        assertEquals("SecureString:pw", saved(ce, "s"));
        assertNull(ce.getAttributeWithKey("b"));
        // reload drops what was changed without a save
        ce.getAttributes().clear();
        // before holds the list cleared in Java and joins to an empty string. After reload, the
        // server's a, n and s give 3, since b was removed.
        assertEquals("|3", run("var before = ce.attributes; ce.reload(); [before, ce.attributes.length].join('|')",
                "ce", ce));
    }

    @Test
    public void attributeTypeComesFromTheValueOrTheHint() {
        ConfigurationElement ce = element("a", "string", "x", "h", "string", "y");
        run("ce.setAttributeWithKey('a', 'z'); ce.setAttributeWithKey('h', 'w', 'SecureString');"
                + " ce.setAttributeWithKey('l', ['p', 'q']); ce.setAttributeWithKey('m', [1, 'q']);"
                + " ce.setAttributeWithKey('k', ['u'], 'Array/SecureString')", "ce", ce);
        assertEquals("string:z", saved(ce, "a"));
        assertEquals("SecureString:w", saved(ce, "h"));
        // An array of strings gets Array/string without a hint. A mix of a number and a string, as
        // in m, gives Array/Any.
        assertEquals("Array/string:[p, q]", saved(ce, "l"));
        assertEquals("Array/Any", ce.getAttributeWithKey("m").getType());
        assertEquals("Array/SecureString:[u]", saved(ce, "k"));
        // A hint that names no type fails, and so does a hint that is not a string. a still reads
        // string:z afterwards, so the failed calls saved nothing.
        assertTrue(error("ce.setAttributeWithKey('a', 1, 'Nope')", "ce", ce).contains("Nope is not a valid type."));
        assertTrue(error("ce.setAttributeWithKey('a', 1, 5)", "ce", ce).contains("must be a String"));
        assertEquals("string:z", saved(ce, "a"));
        // Removing a key that is not there is an error rather than a no-op.
        assertTrue(error("ce.removeAttributeWithKey('zz')", "ce", ce).contains("Attribute 'zz' doesn't exist"));
    }

    @Test
    public void resourceElementSavesItsFieldsAndContentThroughTheServer() throws Exception {
        ResourceElement re = resource("hi");
        re.setDescription("d");
        re.setVersion("2");
        re.setResourceElementCategory(new ResourceElementCategory("rc"));
        server.insert(re);
        // The o directory is not created by the test, so writing the content must create it.
        File out = new File(tmp.getRoot(), "o/out.txt");
        File in = tmp.newFile("in.html");
        Files.writeString(in.toPath(), "<p>é</p>");
        // in.html holds "<p>é</p>", which is 9 bytes in UTF-8 because é takes two.
        // setContentFromFile takes the type text/html from the extension and that size, and the
        // attachment keeps the name n.
        assertEquals("n|d2|text/x|2|2|rc|0|n|text/html|9", run("r.name = 'n'; r.description = 'd2';"
                + " r.mimeType = 'text/x'; var x = [r.name, r.description, r.mimeType, r.version, r.contentSize,"
                + " r.getResourceElementCategory().getName(), r.versionHistoryItems.length];"
                + " r.writeContentToFile(out); r.setContentFromFile(inf); r.reload();"
                + " var m = r.getContentAsMimeAttachment(); x.push(m.getName(), m.getMimeType(), r.contentSize);"
                + " x.join('|')", "r", re, "out", out.getPath(), "inf", in.getPath()));
        // The output file holds the content as it was before setContentFromFile replaced it.
        assertEquals("hi", Files.readString(out.toPath()));
        // The server keeps the very instance that the script changed.
        assertSame(re, server.getResourceElementForId(re.getId()));
        re.invalidate();
        re.loadContent();
        assertArrayEquals(Files.readAllBytes(in.toPath()), re.getResourceElementContent().getContent());
    }

    @Test
    public void resourceContentComesFromAFileOrAMimeAttachment() throws Exception {
        ResourceElement re = server.insert(resource("a"));
        ResourceElement other = server.insert(resource("bcd"));
        File in = tmp.newFile("f.unknownext");
        Files.writeString(in.toPath(), "xyz!");
        // An unknown extension leaves the mime type empty, the first field. An explicit text/y is
        // used as given, and a mime attachment brings its own type text/plain and size 3.
        assertEquals("|4|text/y|4|text/plain|3",
                run("r.setContentFromFile(f); var x = [r.mimeType, r.contentSize]; r.setContentFromFile(f, 'text/y');"
                        + " x.push(r.mimeType, r.contentSize); r.setContentFromMimeAttachment("
                        + "o.getContentAsMimeAttachment()); x.push(r.mimeType, r.contentSize); x.join('|')",
                        "r", re, "o", other, "f", in.getPath()));
        re.invalidate();
        re.loadContent();
        assertEquals("bcd", new String(re.getResourceElementContent().getContent(), UTF_8));
        // A wrong argument type and a missing file are both reported as script errors.
        assertTrue(error("r.setContentFromMimeAttachment('text')", "r", re).contains("is not a MimeAttachment"));
        assertTrue(error("r.setContentFromFile(f)", "r", re, "f", tmp.getRoot() + "/none").contains("Cannot set content"));
    }

    @Test
    public void reloadAndUpdatesOfElementsTheServerDoesNotHoldFail() {
        ResourceElement re = resource("a");
        re.setFactory(server);
        // The element has a factory, but the server does not hold it. reload leaves the name r
        // without an error, while setting a property fails on the save.
        assertEquals("r", run("r.reload(); r.name", "r", re));
        assertTrue(error("r.name = 'n'", "r", re).contains("Unable to set name : No ResourceElement with id null"));
        ConfigurationElement ce = new ConfigurationElement();
        ce.setFactory(server);
        assertTrue(error("ce.setAttributeWithKey('a', 1)", "ce", ce).contains("Cannot set attributeNo DunesObject"));
    }

    @Test
    public void actionShowsItsDefinitionAndModule() {
        ScriptModule a = new ScriptModule("my.cat", "act");
        a.setDescription("d");
        a.setVersion("1");
        a.setResultType("string");
        a.getParameters().add(new ScriptModuleParameter("x", "number"));
        a.getScriptModuleContent().setScript("return x;");
        server.insert(a);
        // returnType shows the result type, and module comes from the category my.cat as a Module
        // object. The new action has no history items.
        assertEquals("act|d|1|string|return x;|x:number|my.cat|true|true|0", run("[a.name, a.description, a.version,"
                + " a.returnType, a.script, a.parameters.map(function (p) { return p.name + ':' + p.type; }),"
                + " a.module.name, a.module instanceof Module, a.id == id, a.versionHistoryItems.length].join('|')",
                "a", a, "id", a.getId()));
        // An action with a null category makes a.module fail, and the error text carries the
        // NullPointerException.
        assertTrue(error("a.module", "a", server.insert(new ScriptModule(null, "x"))).contains("NullPointerException"));
    }

    @Test
    public void authorizationElementGivesReferencesToItsRights() {
        AuthorizationGroup g = server.insert(new AuthorizationGroup());
        g.setName("g");
        g.setDescription("d");
        g.getAuthorizationReferences().add(new AuthorizationReference(null));
        g.getRights().add(Right.inspect);
        g.getRights().add(Right.edit);
        g.getRights().add(Right.admin);
        // With inspect, edit and admin rights, the script removes references, removes all, then
        // adds one back, leaving one reference. status reads enable, and the new reference has an
        // empty relation name and an undefined value.
        assertEquals("g|d|enable||1|true||true", run("g.removeReference(null, null); g.removeAllReferences();"
                + " var r = g.addReference(null, null); [g.name, g.description, g.status, g.ldapElementDn,"
                + " g.references.length, g.references[0] instanceof AuthorizationReference, r.relationName,"
                + " r.value === undefined].join('|')", "g", g));
        g.getRights().clear();
        // Once the rights are cleared, reading references needs inspect, adding or removing one
        // needs edit, and removing all needs admin.
        assertTrue(error("g.references", "g", g).contains("No inspect rights"));
        assertTrue(error("g.addReference(null, null)", "g", g).contains("No edit rights"));
        assertTrue(error("g.removeReference(null, null)", "g", g).contains("No edit rights"));
        assertTrue(error("g.removeAllReferences()", "g", g).contains("no admin rights"));
    }
}
