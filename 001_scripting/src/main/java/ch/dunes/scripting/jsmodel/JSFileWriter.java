/*
 * Script object "FileWriter", built on JSFileHandler. It writes UTF-8 text to a local file.
 * jsFunction_open checks the write right, creates the file if it is missing, opens it in
 * read-write mode and moves to the end of an existing file, so writes append. write and writeLine
 * then write at the current pointer, clean empties the file, and lineEndType chooses the
 * terminator that writeLine adds.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.log.IgnoredException;
import ch.dunes.util.security.FileHandlerAccessRights;
import ch.dunes.util.security.FileHandlerAccessRightsFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

public class JSFileWriter extends JSFileHandler{

	private static final long serialVersionUID = 1L;
	/**
	 * Codes that scripts use for lineEndType; each maps to one of the terminator strings below.
	 */
	public static final int RET_UNIX = 0;
	public static final int RET_WINDOWS = 1;
	public static final int RET_MAC = 2;
	
	private static String RET_UNIX_VAL = "\n";
	private static String RET_WINDOWS_VAL = "\r\n";
	private static String RET_MAC_VAL = "\r";
	
	/**
	 * The terminator used by writeLine; it is always one of the three values, "\n" by default.
	 */
	private String m_ret = RET_UNIX_VAL;

	public static JSFileWriter createInstance(Scriptable scope, Object file) throws EvaluatorException
	{
		Context ctx = Context.getCurrentContext();
		JSFileWriter myObject = null;
		try {
			Object [] args = {((File)file).getAbsolutePath()};
			myObject = (JSFileWriter)ctx.newObject(scope, "FileWriter",args);
			return myObject;
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create FileWriter object : "+e);
		}
	}

    public void jsConstructor(String file){
    	initialize(file);
    }
    
    // Abre el archivo para escritura.
    // Si el archivo ya existe, se escribe al final de los contenidos existentes.
    // Si el archivo no existe, entonces este es creado
    public void jsFunction_open()
    	throws EvaluatorException {
    	
    	// Only a file that already existed needs the seek; a newly created file is empty and the
    	// pointer already starts at 0.
    	boolean seek= false;
    	File f=new File(filePath);

    	 if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
    		 throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");
    	 
        // The file is created before open because the base open rejects paths that are not
        // existing regular files.
        if(!f.exists())
        {
        	try {
        		f.createNewFile();
        	} catch (IOException e) {
        		throw new EvaluatorException("Cannot create file, reason : "+e.getMessage());
			}
        }
        else
        	seek = true;
    	open(MODE_WRITE);
		if(seek)
		{
			try {
				// Moving the pointer to the current length makes later writes append instead of
				// overwriting from the start.
				raf.seek(raf.length());
			}
		    catch(IOException e) { 
				IgnoredException.ignore("Chained exception", e);
			    throw new EvaluatorException("Cannot append"); 
		    }
		}
    }
        
    /**
     * clean file
     * @throws EvaluatorException
     */
    public void jsFunction_clean() throws EvaluatorException 
    {
        if(filePath == null)
            throw new EvaluatorException("File Not Set ");

        if(raf == null)
            throw new EvaluatorException("File Not Open : "+filePath);
       
        try {
        	// Truncates the file and rewinds, so the next write starts at byte 0 of an empty file.
        	raf.setLength(0);
        	raf.seek(0);
        } catch(IOException e) {            
        	IgnoredException.ignore("Chained exception", e);
            throw new EvaluatorException("Unable to clean");
        }
    }
	
    /**
     * get Line end character type
     * @return end character type
     */
    public int jsGet_lineEndType()
	{
		int i = -1;
		// Maps the current terminator back to its code, for example "\r\n" gives RET_WINDOWS (1).
		if(m_ret.equals(RET_UNIX_VAL))
			i = RET_UNIX;
		else if(m_ret.equals(RET_WINDOWS_VAL))
			i = RET_WINDOWS;
		else if(m_ret.equals(RET_MAC_VAL))
			i = RET_MAC;
		return i;
	}
    
	/**
	 * Set Line end character type
	 * @param type
	 */
	public void jsSet_lineEndType(int type)
	{
		// Unknown codes fall back to Unix: setting 5 stores "\n", and the getter then reports 0.
		switch(type){
		case RET_UNIX:m_ret = RET_UNIX_VAL;
						break;
		case RET_WINDOWS:m_ret = RET_WINDOWS_VAL;
						break;
		case RET_MAC:m_ret = RET_MAC_VAL;
						break;
		default: m_ret = RET_UNIX_VAL;
		}
	}

    /**
     * Writes a String followed by the line end to the opened file.
     * @param value
     * @throws EvaluatorException
     */
    public void jsFunction_writeLine(String value)
    throws EvaluatorException{

       if(filePath == null)
           throw new EvaluatorException("File Not Set ");

       if(raf == null)
           throw new EvaluatorException("File Not Open : "+filePath);
       
       try {        	
   	        // The value is written first, then the terminator. With Windows line ends,
   	        // writeLine("é") writes 2 bytes for "é" and then 2 for "\r\n". A null value writes
   	        // only the terminator.
   	        writeStringUtf8(value);
   	        writeStringUtf8(m_ret);        
       } catch(IOException e) {
           throw new EvaluatorException("Write Error");
       }
    }

    /**
     * write to opened file
     * @param value
     * @throws EvaluatorException
     */
    public void jsFunction_write(String value)
    throws EvaluatorException{

       if(filePath == null)
           throw new EvaluatorException("File Not Set ");

       if(raf == null)
           throw new EvaluatorException("File Not Open : "+filePath);

       try {        	
   	        writeStringUtf8(value);
       } catch(IOException e) {
           throw new EvaluatorException("Write Error");
       }
    }
    
    
    // Returns the RandomAccessFile mode string for writing.
    protected String getFileMode(){
    	return "rws";
    }
    
    public String getClassName()
    {
        return "FileWriter";
    }

	// Cierra el archivo. Es una precondición implícita que el writer está abierto.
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
	 * A null string writes nothing and causes no error.
	 */
	private void writeStringUtf8(String s) throws IOException {
		if (s != null) {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			raf.write(bytes);
		}
	}
}
