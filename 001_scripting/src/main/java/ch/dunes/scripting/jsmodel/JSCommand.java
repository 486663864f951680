/*
 * Lets scripts run a local operating-system process. The command line comes from a space-separated
 * string or a script array, and an optional input string is fed to the child's stdin. execute and
 * executeAndLog both check a system property first. They then start the process with stderr
 * discarded, write the input and close stdin. If they wait, they read stdout into output and
 * record the exit code. Set input before calling either execute method, because it is read only at
 * start.
 */
package ch.dunes.scripting.jsmodel;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSCommand extends JSObject {
    private static final long serialVersionUID = 1L;
    /**
     * Null when the command given is null. Argument types other than String and NativeArray leave
     * it unchanged.
     */
    private String[] args;
    private String input;
    private String output;
    /**
     * Stays 0 until an execute call runs. An execute that does not wait also sets it to 0.
     */
    private int resultCode;

    private void setArgs(Object cmd) {
        if (cmd == null) {
            args = null;
        } else if (cmd instanceof String) {
            // StringTokenizer skips runs of spaces, so "ls  -l" gives two tokens. Quotes are not
            // honoured: "echo 'a b'" gives three.
            StringTokenizer tokenizer = new StringTokenizer((String) cmd, " ");
            args = new String[tokenizer.countTokens()];

            int pos = 0;
            while (tokenizer.hasMoreTokens()) {
                args[pos] = tokenizer.nextToken();
                pos++;
            }
        } else if (cmd instanceof NativeArray) {
            Object[] tokens = ((NativeArray)cmd).toArray();
            args = new String[tokens.length];
            for (int i=0 ; i<tokens.length ; i++) { 
                args[i] = tokens[i].toString(); 
            }
        }
    }

    public static JSCommand createInstance(Scriptable scope, Object cmd) throws EvaluatorException {
        if (cmd == null) return null;

        Context ctx = Context.getCurrentContext();
        JSCommand myObject = null;

        try {
            // The constructor receives no arguments, so its jsConstructor sees undefined and
            // leaves args untouched. The command is then applied directly here.
            myObject = (JSCommand) ctx.newObject(scope, "Command", null);
            myObject.setArgs(cmd);
        } catch (Exception e) {
            throw new EvaluatorException("Cannot create Command object : " + e);
        }
        return myObject;
    }

    public void jsConstructor(Object cmd) {
        setArgs(cmd);
    }

    public String getClassName() {
        return "Command";
    }

    public int jsFunction_execute(Object wait) throws EvaluatorException, IOException, InterruptedException {
        // The check comes before any process is started.
        assertAccessRights();

        // stderr is discarded, so a child that writes much to it never blocks on a full pipe.
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Waits only when the argument's string form parses as "true", ignoring case. true and
        // "TRUE" wait, while 1 or undefined do not.
        boolean doWait = (wait != null) && !(wait instanceof Undefined) && Boolean.parseBoolean(wait.toString());

        // getBytes uses the platform default charset. Closing stdin afterwards gives the child
        // end-of-file, so a child that reads stdin to the end can finish.
        if (null != input) process.getOutputStream().write(input.getBytes());
        process.getOutputStream().close();

        if (doWait) {
            StringWriter strWriter = new StringWriter(0);

            InputStream reader = process.getInputStream();

            int character = reader.read();

            while (character != -1) {
                // Each byte read is written as one char, with NUL replaced by a space, so output
                // never contains a zero char.
                if (character == 0) character = ' ';
                strWriter.write(character);
                character = reader.read();
            }

            strWriter.flush();

            // closing streams
            process.getInputStream().close();
            process.getErrorStream().close();

            this.output = strWriter.getBuffer().toString();

            // wait for the end of the process
            process.waitFor();
            this.resultCode = process.exitValue();
        } else {
            // Without waiting, the result is 0 whatever the child later does, and output keeps its
            // value from any earlier run.
            this.resultCode = 0;
            process.getInputStream().close();
            process.getErrorStream().close();
        }
        return this.resultCode;
    }

    /**
     * Always waits. The named file receives the same text that ends up in output, with NUL also
     * turned into a space.
     */
    public int jsFunction_executeAndLog(String filename) throws EvaluatorException, IOException, InterruptedException {

        assertAccessRights();
        
        // stderr is discarded, so a child that writes much to it never blocks on a full pipe.
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();

        if (null != input) process.getOutputStream().write(input.getBytes());
        process.getOutputStream().close();

        StringWriter strWriter = new StringWriter(0);

        FileWriter writer = null;
        InputStream reader = null;

        try {
            // FileWriter replaces any existing file content. Each char read is one byte, which
            // ISO-8859-1 writes back unchanged.
            writer = new FileWriter(filename, StandardCharsets.ISO_8859_1);

            reader = process.getInputStream();

            int character = reader.read();

            while (character != -1) {
                if (character == 0) character = ' ';
                writer.write(character);
                strWriter.write(character);
                character = reader.read();
            }

            // closing streams
            process.getInputStream().close();
            process.getErrorStream().close();

            writer.flush();
        } finally {
            // Both streams are closed even when reading fails. In that case the exception
            // propagates without waitFor, and output and the result are left unchanged.
            if (writer != null) writer.close();
            if (reader != null) reader.close();
        }

        this.output = strWriter.getBuffer().toString();

		// wait for the end of the process
		process.waitFor();
		this.resultCode = process.exitValue();

        return this.resultCode;
    }

    private void assertAccessRights() throws EvaluatorException {
        // Boolean.getBoolean is true only when the property's value is "true", ignoring case.
        if (!Boolean.getBoolean("com.vmware.js.allow-local-process"))
            throw new EvaluatorException("You are not authorized to execute local process, to enable this feature set your system property '" + 
                "com.vmware.js.allow-local-process" + "' to true");
    }
    
    public String jsGet_output() {
        return output;
    }
    public int jsGet_result() {
    	return resultCode;
    }
    
    @Override
    public String toString() {
        // Joins args with single spaces, for example ["ls","-l"] gives "Process : ls -l".
        StringBuffer buffer = new StringBuffer("Process : ");
        for (int i=0 ; i<args.length ; i++) {
            String s = args[i];
            buffer.append(s);
            if (i < args.length - 1) buffer.append(" ");
        }
        return buffer.toString();
    }

    public void jsSet_input(Object value) {
        // Null or undefined clears input so nothing is written to stdin. Any other value is stored
        // as its toString form.
        if (value == null || value instanceof Undefined) input = null;
        else input = value.toString();
    }
    public String jsGet_input() {
        return input;
    }
}
