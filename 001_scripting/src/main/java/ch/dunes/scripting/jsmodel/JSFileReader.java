/*
 * Script object "FileReader", built on JSFileHandler. It reads a local file as UTF-8 text.
 * jsFunction_open checks the read right and then opens the file in read mode. readLine and readAll
 * both read from the shared file pointer, so they continue wherever the previous call stopped.
 * close hands back to the base class.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.log.IgnoredException;
import ch.dunes.util.security.FileHandlerAccessRights;
import ch.dunes.util.security.FileHandlerAccessRightsFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

public class JSFileReader extends JSFileHandler{

	private static final long serialVersionUID = 1L;
   
    /**
     * The absolute path of the java.io.File is passed as the constructor argument, so
     * jsConstructor stores it through initialize.
     */
    public static JSFileReader createInstance(Scriptable scope, Object file) throws EvaluatorException
    {
    	Context ctx = Context.getCurrentContext();
    	JSFileReader myObject = null;
    	try {
    		Object [] args = {((File)file).getAbsolutePath()};
    		myObject = (JSFileReader)ctx.newObject(scope, "FileReader",args);
    		return myObject;
    	} catch (Exception e) {
    		throw new EvaluatorException("Cannot create FileReader object : "+e);
    	}
    }
    
    public void jsConstructor(String file){
    	initialize(file);
    }
    
    /**
     * The read right is checked before open, which then also checks that the path exists and is a
     * regular file.
     */
    public void jsFunction_open()
    	throws EvaluatorException {
        File f=new File(filePath);
        if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.read))
            throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , read not allowed");
        open(MODE_READ);
    }
    
    // Reads the next line of the file.
    public String jsFunction_readLine()
		throws EvaluatorException {

        if(filePath == null)
            throw new EvaluatorException("File Not Set ");

        if(raf == null){
            throw new EvaluatorException("File Not Open : "+filePath);
        }
        
        // Retorna línea legible desde el archivo. Sino hay más retorna null.
        try {
            // Returns null once the end of the file is reached, which lets a script loop until
            // null.
            return readLineUtf8();
        } catch(IOException e) {
			IgnoredException.ignore("Chained exception", e);
            throw new EvaluatorException("Read Error");
        }
    }

    /**
     * reads the whole content of a file
     * @return file content
     * @throws EvaluatorException
     */
    public String jsFunction_readAll()
    throws EvaluatorException {

       if(filePath == null)
           throw new EvaluatorException("File Not Set ");

       if(raf == null){
           throw new EvaluatorException("File Not Open : "+filePath);
       }
       
       try {
       	
       	// Reads from the current pointer to the end of the file, so after some readLine calls it
       	// returns only what is left. All bytes are collected before decoding, so a multi-byte
       	// UTF-8 character split across two 1024-byte buffers still decodes correctly.
       	ByteArrayOutputStream baos = new ByteArrayOutputStream();
       	int c;
       	byte[] buffer = new byte[1024];
       	
   		c = raf.read(buffer);
   		while(c != -1) {
            baos.write(buffer, 0, c);
            
            c = raf.read(buffer);
   		}
   		
   		byte[] bytes = baos.toByteArray();
        // At the end of the file this gives "" rather than null.
        return new String(bytes, StandardCharsets.UTF_8);
        
       } catch(IOException e) {
           throw new EvaluatorException("Read Error");
       }
    }

    public String getClassName()
    {
        return "FileReader";
    }
    
	// Cierra el readerStream. Es una precondición implícita que el reader esta abierto.
	public void jsFunction_close()
		throws EvaluatorException {
		super.jsFunction_close();
	}
	
	/**
	 * get exists status 
	 * @return exists status
	 */
	public boolean jsGet_exists()
	{
	    return super.jsGet_exists();
	}
    
    /**
     * Reads byte by byte up to the end of a line, then decodes the whole line at once. "\n",
     * "\r\n" and a lone "\r" each end a line and are not returned. For the bytes "a\r\nb",
     * successive calls return "a", then "b", then null. An empty line "\n" returns "".
     */
    private String readLineUtf8() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Implementación de un matcher que reconoce el \r\n,\n,\r
		int c=-1;
		boolean eol = false;
		while(!eol) {
			switch (c = raf.read()) {
			case -1:
			case '\n':
				eol = true;
				break;
			case '\r':
				eol = true;
				// Looks one byte ahead after "\r". If that byte is not "\n", the pointer goes back
				// so the byte starts the next line.
				long cur = raf.getFilePointer();
				if ((raf.read()) != '\n') {
					raf.seek(cur);
				}
				break;
			default:
				baos.write(c);
				break;
			}
		}
		// Null only when the end of the file is reached with nothing read, so a last line without
		// a terminator is still returned.
		if ((c == -1) && (baos.size()== 0)) {
			return null;
		}
		
        byte[] bytes = baos.toByteArray();
        return new String(bytes, StandardCharsets.UTF_8);
	}

}
