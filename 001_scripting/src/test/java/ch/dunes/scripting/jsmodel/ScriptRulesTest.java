/*
 * Checks the rules beneath the script objects: the shared sealed type scope, one-time mapper
 * loading, conversion of script values back to Java, and line-end handling in readers and writers.
 * It also checks that remote files, local processes without the system property and malformed
 * base64 are refused. Scripts run through the run and error helpers of ScriptJobsTest.
 */
package ch.dunes.scripting.jsmodel;

import static ch.dunes.scripting.jsmodel.ScriptJobsTest.error;
import static ch.dunes.scripting.jsmodel.ScriptJobsTest.run;
import static org.junit.Assert.*;

import ch.dunes.model.type.TypeConverter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** The rules the script jobs rest on. */
public class ScriptRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typeScopeIsSharedAndSealedAndModelIsDefinedAndUndefinedInAScope() {
        Context.enter();
        try {
            // defineTypes returns the same scope on every call, and that scope is sealed, so put
            // throws EvaluatorException. A separate scope uses it as prototype and has the model
            // names defined on itself and then removed again.
            Scriptable types = Definitions.defineTypes();
            assertSame(types, Definitions.defineTypes());
            assertTrue(((ScriptableObject) types).isSealed());
            assertTrue(types.get("File", types) instanceof Function);
            assertThrows(EvaluatorException.class, () -> types.put("x", types, 1));
            ScriptableObject scope = new NativeObject();
            scope.setPrototype(types);
            Definitions.defineModelInScope(scope);
            assertTrue(scope.has("URL", scope));
            Definitions.undefineModelInScope(scope);
            assertFalse(scope.has("URL", scope));
        } finally {
            Context.exit();
        }
    }

    @Test
    public void mapperAddedTwiceIsLoadedOnce() {
        // A one-element array lets the anonymous class count calls, because a captured local must
        // be effectively final.
        int[] loads = { 0 };
        JSMapper mapper = new JSMapper() {
            @Override
            public void loadMapper() {
                loads[0]++;
            }
        };
        // The shared Definitions outlives this test, so removeMapper at the end keeps this mapper
        // out of later tests.
        Definitions definitions = Definitions.getSharedDefinition();
        definitions.addMapper(mapper);
        definitions.loadMappers();
        definitions.addMapper(mapper);
        definitions.loadMappers();
        definitions.removeMapper(mapper);
        // Two rounds of addMapper and loadMappers still give one load, so re-adding the same
        // mapper does not load it again.
        assertEquals(1, loads[0]);
    }

    @Test
    public void toJavaObjectConvertsDatesArraysAndNestedObjectsButNoCycle() {
        // A script Date becomes java.util.Date, an array becomes Object[] with nested objects as
        // Maps, and undefined becomes TypeConverter.NULL_OBJECT rather than null.
        Map<?, ?> m = (Map<?, ?>) run("({d: new Date(0), a: ['s', {b: 'x'}], u: undefined})");
        assertEquals(new Date(0), m.get("d"));
        assertArrayEquals(new Object[] { "s", Map.of("b", "x") }, (Object[]) m.get("a"));
        assertSame(TypeConverter.NULL_OBJECT, m.get("u"));
        // An object that reaches itself through an array is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> run("var o = {}; o.o = [o]; o"));
    }

    @Test
    public void javaCharIsItsCodeAndCharacterAString() {
        // StringBuilder.charAt returns a Java char, which the script sees as its code 65. A
        // Character taken from a list is instead a one-letter string.
        assertEquals("65|string|A", run("[s.charAt(0), typeof l[0], l[0]].join('|')", "s", new StringBuilder("A"),
                "l", List.of('A')));
    }

    @Test
    public void remoteFileIsRefused() {
        // Setting a hostname makes the file remote, and writing to it fails with a message
        // mentioning 'remote'.
        assertTrue(error("var f = new File('/tmp/r'); f.hostname = 'far'; f.write('x')").contains("remote"));
    }

    @Test
    public void readLineEndsOnCrLfAndALoneCr() throws Exception {
        Path f = tmp.newFile().toPath();
        // The content gives lines a, b and c, and the fourth readLine at end of file joins as an
        // empty field.
        Files.writeString(f, "a\r\nb\rc");
        assertEquals("a|b|c|", run("var r = new FileReader(p); r.open();"
                + " var x = [r.readLine(), r.readLine(), r.readLine(), r.readLine()]; r.close(); x.join('|')", "p", f.toString()));
    }

    @Test
    public void unknownLineEndTypeFallsBackToUnix() throws Exception {
        Path f = tmp.getRoot().toPath().resolve("w.txt");
        // After the assignment of 5 the type reads back as 0, and the line ends with \n.
        assertEquals("0", run("var w = new FileWriter(p); w.lineEndType = 2; w.lineEndType = 5; w.open(); w.writeLine('x');"
                + " w.close(); '' + w.lineEndType", "p", f.toString()));
        assertEquals("x\n", Files.readString(f));
    }

    @Test
    public void commandIsRefusedWithoutTheSystemProperty() {
        assertTrue(error("new Command('true').execute(true)").contains("not authorized"));
    }

    @Test
    public void propertiesLoadFromTextAFileAndAFileUrl() throws Exception {
        Path f = tmp.newFile().toPath();
        Path u = tmp.newFile().toPath();
        Path j = tmp.newFile().toPath();
        Files.writeString(f, "f=1");
        Files.writeString(u, "u=2");
        Files.writeString(j, "j=3");
        // load accepts text, a path, a file: URI string and a java.net.URL, and entries from all
        // four calls accumulate in one object.
        assertEquals(Map.of("t", "0", "f", "1", "u", "2", "j", "3"), run("var p = new Properties(); p.load('t=0');"
                + " p.load(f); p.load(u); p.load(j); p", "f", f.toString(), "u", u.toUri().toString(), "j", j.toUri().toURL()));
    }

    @Test
    public void invalidBase64IsRefused() {
        assertTrue(error("new ByteBuffer('%%')").contains("base64"));
    }
}
