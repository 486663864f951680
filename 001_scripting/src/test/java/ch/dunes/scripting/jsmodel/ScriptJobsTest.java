/*
 * Runs short JavaScript snippets through ScriptHost.run, passing Java objects in as named inputs,
 * and compares each script's joined result string with an expected value. The static run and error
 * helpers are imported by the other test classes in this package, so their argument convention of
 * alternating names and values matters beyond this file. Tests that touch the disk take their
 * paths from the TemporaryFolder rule. The Command and executionContext tests change process-wide
 * state, a system property and System.out, and restore it in finally blocks.
 */
package ch.dunes.scripting.jsmodel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import ch.dunes.host.ScriptHost;
import ch.dunes.util.UserToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.Context;

/** The runtime and the script objects that need no server data: each runs a script through the script host. */
public class ScriptJobsTest {
    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so paths never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the script with the inputs given as name, value pairs. */
    static Object run(String script, Object... inputs) {
        // Inputs are read two at a time. An odd count makes inputs[i + 1] throw
        // ArrayIndexOutOfBoundsException, a non-String name throws ClassCastException, and a
        // repeated name keeps its last value.
        Map<String, Object> in = new HashMap<>();
        for (int i = 0; i < inputs.length; i += 2) {
            in.put((String) inputs[i], inputs[i + 1]);
        }
        // The third map is left empty here; WorkflowScriptObjectsTest shows a value put in that
        // slot reaching a started workflow as a token attribute.
        return ScriptHost.run(script, in, Map.of());
    }

    /**
     * Expects a RuntimeException or any subclass and returns only its message, so callers can
     * check a fragment with contains. The test fails if the script completes normally.
     */
    static String error(String script, Object... inputs) {
        return assertThrows(RuntimeException.class, () -> run(script, inputs)).getMessage();
    }

    /**
     * Each input is checked from the script side. File and URL pass instanceof, and a UserToken
     * passes as Credential. A List exposes length, a Map exposes its keys as properties, and
     * java.lang.System stays a JavaPackage rather than a class.
     */
    @Test
    public void runtimeWrapsJavaObjectsAndHidesJavaClasses() throws Exception {
        Properties p = new Properties();
        p.setProperty("k", "v");
        Map<String, Object> m = new HashMap<>(Map.of("n", 1, "d", new Date(0)));
        assertEquals("true|true|true|v|http://h/p|2|1|0|2|[JavaPackage java.lang.System]|3",
                run("[f instanceof File, u instanceof URL, c instanceof Credential, p.get('k'), String(u), l.length, m.n,"
                        + " d.getTime(), sb.length(), String(java.lang.System), i.n].join('|')", "f", new File("x"),
                        "u", new URL("http://h/p"), "c", new UserToken("u", "p"), "p", p, "l", List.of(1, 2), "m", m,
                        "d", new Date(0), "sb", new StringBuilder("ab"), "i", Map.of("n", 3)));
        // The Java map still holds an equal Date after the script has read its entries.
        assertEquals(new Date(0), m.get("d"));
    }

    @Test
    public void fileManagesLocalFiles() throws Exception {
        // Trace: 'hello' gives a length of 5. list('.txt') finds the one file, and createDirectory
        // builds the nested n/m. After renameTo returns true, f.exists is false because f keeps
        // the old path. deleteFile then leaves b.exists false.
        assertEquals("a.txt|txt|true|true|5|false|true|true|true|true|1|true|true|false|false",
                run("var f = new File(d + '/s/a.txt'); f.createFile(); f.write('hello');"
                        + "var s = new File(d + '/s'); var n = new File(d + '/n/m'); n.createDirectory();"
                        + "var r = [f.name, f.extension, f.directory == s.path, f.exists, f.length, f.isDir, s.isDir,"
                        + " f.isLocal, f.canRead(), f.canWrite(), s.list('.txt').length, n.exists];"
                        + "r.push(f.renameTo(d + '/s/b.txt'), f.exists); var b = new File(d + '/s/b.txt'); b.deleteFile();"
                        + "r.push(b.exists); r.join('|')", "d", tmp.getRoot().getPath()));
    }

    @Test
    public void fileReaderReadsLinesAndTheRest() throws Exception {
        Path f = tmp.newFile().toPath();
        Files.writeString(f, "a\nb\nrest é");
        // readLine stops at the first newline, and readAll returns everything left, including the
        // inner newline and the non-ASCII character.
        assertEquals("true|a|b\nrest é", run("var r = new FileReader(p); r.open(); var x = [r.exists, r.readLine(),"
                + " r.readAll()]; r.close(); x.join('|')", "p", f.toString()));
    }

    @Test
    public void fileWriterCreatesAppendsAndCleans() throws Exception {
        Path f = tmp.getRoot().toPath().resolve("w.txt");
        // Trace of the expected file "a\nbc\r\nd": lineEndType 0 ends 'a' with \n, and type 1 ends
        // 'c' with \r\n. Reopening appends 'd' instead of truncating, and the type set before
        // close is still 1 afterwards.
        assertEquals("1", run("var w = new FileWriter(p); w.open(); w.writeLine('a'); w.lineEndType = 1; w.write('b');"
                + " w.writeLine('c'); w.close(); w.open(); w.write('d'); w.close(); '' + w.lineEndType", "p", f.toString()));
        assertEquals("a\nbc\r\nd", Files.readString(f));
        // clean empties what was written so far, so the later 'é' becomes the whole file.
        run("var w = new FileWriter(p); w.open(); w.write('xyz'); w.clean(); w.write('é'); w.close()", "p", f.toString());
        assertEquals("é", Files.readString(f));
    }

    /**
     * Each command writes 200000 bytes to stderr, more than a typical pipe buffer holds, so the
     * timeout turns a blocked process into a failure rather than a hang.
     */
    @Test(timeout = 30000)
    public void commandRunsLocalProcesses() throws Exception {
        Path log = tmp.getRoot().toPath().resolve("log.txt");
        // Command is refused without this system property (see ScriptRulesTest). The property is
        // process-wide, so the finally block clears it for later tests.
        System.setProperty("com.vmware.js.allow-local-process", "true");
        try {
            String stderr = "head -c 200000 /dev/zero >&2; ";
            // Trace: cat echoes the input before 'out', so execute(true) returns 0 and the output
            // is 'in out\n'. executeAndLog returns the exit status 3 and keeps 'logged\n' as
            // output. In both cases the stderr bytes are absent from the output.
            assertEquals("0|in out\n|0|3|logged\n|3|0", run("var c = new Command(['sh', '-c', 'cat; " + stderr + "echo out']);"
                    + " c.input = 'in '; var r = [c.execute(true), c.output, c.result];"
                    + " var l = new Command(['sh', '-c', '" + stderr + "echo logged; exit 3']); r.push(l.executeAndLog(log),"
                    + " l.output, l.result, new Command('true').execute(false)); r.join('|')", "log", log.toString()));
        } finally {
            System.clearProperty("com.vmware.js.allow-local-process");
        }
        // Only stdout reached the log file, not the stderr bytes.
        assertEquals("logged\n", Files.readString(log));
    }

    @Test
    public void propertiesHoldEntriesAndUnwrapToAMap() {
        // remove returns the removed value 'x'. Afterwards get('b') joins as an empty field, and
        // keys holds only 'a'.
        assertEquals("1|x||a", run("var p = new Properties({a: '1', b: 'x'});"
                + " [p.get('a'), p.remove('b'), p.get('b'), p.keys].join('|')"));
        // A Properties returned from the script reaches Java as a plain Map equal to its entries.
        assertEquals(Map.of("k", "v"), run("var p = new Properties(); p.put('k', 'v'); p"));
    }

    @Test
    public void byteBufferFromBase64OrAnotherBuffer() {
        // A buffer built from another buffer has the same length, and one built with no argument
        // is empty.
        assertEquals("5|5|0", run("var b = new ByteBuffer('aGVsbG8=');"
                + " [b.length, new ByteBuffer(b).length, new ByteBuffer().length].join('|')"));
    }

    @Test
    public void iteratorOverIteratorsArraysAndOneValue() {
        // Three sources are walked: a Java Iterator, a script array, and a single non-array value,
        // which yields that value once.
        assertEquals("x|y|1|b|one", run("var r = []; [it, new Iterator([1, 'b']), new Iterator('one')].forEach("
                + "function (i) { while (i.hasNext) r.push(i.next); }); r.join('|')", "it", List.of("x", "y").iterator()));
        // Creating a script object directly from Java needs a Rhino Context entered on this
        // thread. The finally block exits it even when an assertion fails.
        Context.enter();
        try {
            // The single argument is a Java Object[]; the iterator yields its one element 'z' and
            // then reports no more.
            JSIterator i = (JSIterator) Definitions.createNewScriptableObject(Definitions.defineTypes(), "Iterator",
                    new Object[] { new Object[] { "z" } });
            assertEquals("z", i.jsGet_next());
            assertFalse(i.jsGet_hasNext());
        } finally {
            Context.exit();
        }
    }

    @Test
    public void executionContextGivesTheHostsParameters() throws Exception {
        File script = tmp.newFile("s.js");
        // main takes the script path followed by name=value arguments. 'b=x=y' splits at the first
        // '=' only, so b gets 'x=y'.
        Files.writeString(script.toPath(), "var c = executionContext; [c.getParameter('a'), c.getParameter('b'),"
                + " c.contains('a'), c.contains('x'), c.parameterNames().sort().join()].join('|')");
        // main prints the script's result to System.out, so output is captured in a buffer and the
        // original stream is restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            ScriptHost.main(new String[] { script.getPath(), "a=1", "b=x=y" });
        } finally {
            System.setOut(out);
        }
        assertEquals("1|x=y|true|false|a,b", printed.toString(UTF_8).trim());
    }

    @Test
    public void credentialMasksItsPassword() {
        // The password reads back as six asterisks, while checkPassword still compares against the
        // real value.
        assertEquals("bob|******|true|false|a", run("[c.username, c.password, c.checkPassword('pw'),"
                + " c.checkPassword('x'), new Credential('a', 'b').username].join('|')", "c", new UserToken("bob", "pw")));
    }
}
