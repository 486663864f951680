/*
 * Base class for the FileReader and FileWriter script objects. It holds a path and an optional
 * open RandomAccessFile. Subclass constructors call initialize, open(mode) creates the
 * RandomAccessFile, and jsFunction_close releases it. A non-null raf is the sign that the handler
 * is open, so the subclass read and write calls check it first.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.log.IgnoredException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.mozilla.javascript.EvaluatorException;

public class JSFileHandler extends JSObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Modes accepted by open: MODE_READ opens with "r", MODE_WRITE opens with "rw".
	 */
	protected static final int MODE_READ=0;
	protected static final int MODE_WRITE=1;

	/**
	 * Null while closed. It is transient, so the open file is not carried through serialization.
	 */
	protected transient RandomAccessFile raf;     // Used to read/write file
	protected String filePath;   
    
    protected void initialize(String file) {
    	filePath = file;
    }
   
	public String jsGet_path()
    {
        return filePath;
    }
	public void jsSet_path(String val) throws EvaluatorException
	{
		// The path cannot change while a file is open, so the open handle always matches filePath.
		if(raf != null) throw new EvaluatorException("File Not Closed");
				
		filePath = val;
	}

    /**
     * open file with given read/write mode
     * @param mode
     * @throws EvaluatorException
     */
    public void open(int mode) throws EvaluatorException {
        String sMode = "r";
        if (mode == MODE_WRITE)
        	sMode = "rw";

       if(filePath == null)
            throw new EvaluatorException("File Not Set ");
       
      // File.isFile is false for a missing path, so write mode still needs the file to exist;
      // JSFileWriter creates it before calling here.
      if(!(new File(filePath).exists()) && (mode != MODE_WRITE) ){
          throw new EvaluatorException("File Not Found : "+filePath);
      }
      
      if(!(new File(filePath).isFile()) ){
          throw new EvaluatorException("File Not a file");
      }

       try {
            raf = new RandomAccessFile(filePath, sMode);
        } catch(FileNotFoundException e) {
            throw new EvaluatorException("Cannot open file : "+filePath);
        }
     }

    /**
     * close file
     * @throws EvaluatorException
     */
    public void jsFunction_close()
		throws EvaluatorException {

        if(filePath == null)
            throw new EvaluatorException("File Not Set ");

        // Closing requires an open handle, so a second close throws "File Not Open".
        if(raf == null){
            throw new EvaluatorException("File Not Open : "+filePath);
        }
        try {
            raf.close();
        } catch(IOException e) {
			IgnoredException.ignore("Chained exception", e);
            throw new EvaluatorException("Cannot close");
        } finally { 
            // raf is cleared even when close fails, so the handler counts as closed and can be
            // opened again.
            raf = null;
        } 
    }
    
    public Object[] jsGet_availablePerformances(){
    	return null;
    }
	public String jsGet_id(){
		// For example "/tmp/a.txt" gives the id "file:/tmp/a.txt"; without a path the id comes
		// from JSObject.
		if(filePath != null)
			return "file:"+new File(filePath).getAbsolutePath();
		else
			return super.jsGet_id();
	}
    public String getClassName()
    {
        return "FileHandler";
    }
    
    /**
     * get exists status 
     * @return exists status
     */
    public boolean jsGet_exists()
    {
        return new File(filePath).exists();
    }
}
