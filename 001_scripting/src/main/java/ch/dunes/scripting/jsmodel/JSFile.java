/*
 * Exposes a file path to JavaScript as a "File" object whose host name decides where its answers
 * come from. For the local host, every query asks java.io.File afresh on each call. For any other
 * host, the getters return the stored exists, length and directory fields. Every operation that
 * changes the filesystem first rejects non-local hosts, then asks the default
 * FileHandlerAccessRights for the needed right before it touches the disk. createInstance builds a
 * script object through the current Rhino Context and fills in the path from a java.io.File.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.io.FileHelper;
import ch.dunes.util.security.FileHandlerAccessRights;
import ch.dunes.util.security.FileHandlerAccessRightsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * class to get remote or local file attributes
 */
public class JSFile extends JSObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * The host name is compared to this value ignoring case, so "LocalHost" also counts as local.
	 */
	public static final String LOCALHOST = "localhost";

	/**
	 * Absolute when set by createInstance; otherwise kept exactly as the script gave it, so a
	 * relative path resolves against the working directory each time it is used.
	 */
	protected String m_filePath = null;
	/**
	 * Any value other than "localhost" makes exists, length and isDir return the stored fields
	 * below, and makes write, rename, create and delete throw.
	 */
	private String m_hostName = LOCALHOST;
	private boolean m_exists = false;
	/**
	 * -1 stands for an unknown length; it is returned only for a non-local host.
	 */
	private long m_length = -1;
 	private boolean m_directory = false;

	/**
	 * newObject looks up the constructor registered under "File" in the scope, so that prototype
	 * must already be defined there. Any failure, including a ClassCastException when the argument
	 * is not a java.io.File, is rethrown as an EvaluatorException.
	 */
	public static JSFile createInstance(Scriptable scope, Object file) throws EvaluatorException
	{
        // Needs a Rhino Context already entered on the current thread.
        Context ctx = Context.getCurrentContext();
        JSFile myObject = null;

		try
		{
            myObject = (JSFile) ctx.newObject(scope, "File", null);
            // newObject is given no constructor arguments, so the path is set on the new object
            // directly afterwards.
            myObject.m_filePath =((File) file).getAbsolutePath();
            return myObject;
        }
		catch (Exception e)
		{
            throw new EvaluatorException("Cannot create service object : " + e);
        }
    }
	/**
	 * create new file object
	 * @param file
	 */
	public void jsConstructor(String file)
	{
		m_filePath = file;
 	}
	
	public String getClassName()
	{
        return "File";
    }
	/**
	 * get host name
	 * @return host name
	 */
	public String jsGet_hostname()
	{
	    return m_hostName;	        
	}
	
    /**
     * set host name
     * @param hostName
     */
    public void jsSet_hostname(String hostName)
    {
        m_hostName = hostName;         
    }

	/**
	 * set filename
	 * @param val
	 * @throws EvaluatorException
	 */
	public void jsSet_path(String val) throws EvaluatorException
	{
		// A non-local object keeps its path; a script must switch the host back to "localhost"
		// before it can change it.
		if(!m_hostName.equalsIgnoreCase(LOCALHOST))
			throw new EvaluatorException("Cannnot set path to a remote file");
				
		m_filePath = val;
	}
	
    /**
	 * get filename
	 * @return File name
	 */
	public String jsGet_path()
    {
        return m_filePath;
    }

	/**
	 * Get true if file is local
	 */
	public boolean jsGet_isLocal()
	{
		return m_hostName.equalsIgnoreCase(LOCALHOST);
	}

	/**
	 * get exists status 
	 * @return exists status
	 */
	public boolean jsGet_exists()
	{
		// The local answer is not cached, so it reflects files created or deleted since the object
		// was made.
		if(m_hostName.equalsIgnoreCase(LOCALHOST)){
            if(m_filePath != null)
                return new File(m_filePath).exists();
            return false;
        }else
		return m_exists;
	}
	
	/**
	 * get file length
	 * @return file length 
	 */
	public long jsGet_length()
	{
		if(m_hostName.equalsIgnoreCase(LOCALHOST))
		{
            if(m_filePath != null)
                return new File(m_filePath).length();
            
            return -1;
		} 
		else    
		    return m_length;
	}

    /**
     * get file directory
     * @return file directory
     */
    public String jsGet_directory()
    {
        // FileHelper works on the path string, so this also answers for files that do not exist
        // and for non-local hosts.
        if(m_filePath != null)
            return FileHelper.getDirectory(m_filePath);
        else
            return null;
    }
    
    /**
     * get file name
     * @return file name
     */
    public String jsGet_name()
    {
        if(m_filePath != null)
            return FileHelper.getFileName(m_filePath);
        else
            return null;
    }
    
	/**
	 * get file extension
	 * @return file extension
	 */
	public String jsGet_extension()
	{
		if(m_filePath != null)
		{
            return FileHelper.getExtension(new File(m_filePath));
		} 
		else
			return null;
	}
	
	/**
	 * get true is file is a directory
	 * @return true is file is a directory
	 */
	public boolean jsGet_isDir()
	{
		if(m_hostName.equalsIgnoreCase(LOCALHOST)){
		    return new File(m_filePath).isDirectory();
		}else
		    return m_directory;
	}
	
	/**
	 * write text to file, replacing its content
	 * @param content
	 * @throws EvaluatorException
	 */
	public void jsFunction_write(String content) throws EvaluatorException
	{
	    // The order matters: the host check, then the write-right check, and only then any change
	    // on disk.
	    if(!m_hostName.equalsIgnoreCase(LOCALHOST))
	        throw new EvaluatorException("Cannnot write to remote files");

		File f=new File(m_filePath);
	    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
	        throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");
	    
		   
		if(!new File(m_filePath).exists())
		{
		    try {
                  // A creation failure is reported with its own message, separate from write
                  // errors.
                  new File(m_filePath).createNewFile();
             } catch (IOException e) {
                    throw new EvaluatorException("Cannot create new file : "+m_filePath +" - "  + e);
             }
        }
		
		try {
			// The text is encoded as UTF-8, so "é" takes 2 bytes. The stream opens without append,
			// so the file holds exactly these bytes afterwards.
			byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				fos.write(bytes);
				fos.flush();
			} finally {
				if(fos != null) 
					fos.close();
			}
		} 
		catch (IOException e) {
			throw new EvaluatorException("File Write IO Error : "+m_filePath +" - "  + e);
		}
 	}

	/**
	 * rename file
	 * @return true if renamin operation succeeds
	 * @param destPathName
	 */
	public boolean jsFunction_renameTo(String destPathName)
    {
	    // Both the source and the destination path need the write right. The source must exist,
	    // otherwise the call throws. A rename the platform refuses returns false and does not
	    // throw.
	    if(!m_hostName.equalsIgnoreCase(LOCALHOST))
            throw new EvaluatorException("Cannnot rename remote files");
	    
	    File f=new File(m_filePath);
	    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
	        throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");
		
		if(f.exists())
	    {
			File fileTo=new File(destPathName);
		    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(fileTo,FileHandlerAccessRights.Rights.write))
			    throw new EvaluatorException("Permission denied on file '"+fileTo.getAbsolutePath()+"' , write not allowed");

			return f.renameTo(new File(destPathName));
	    }
	   
	    throw new EvaluatorException("Cannot rename non-existent files");
    }
	
	/**
	 * create file and its parent directories if it doesn't exist
	 * @throws EvaluatorException
	 */
	public void jsFunction_createFile() throws EvaluatorException
	{
	    // Missing parent directories are created before the empty file. An existing file is left
	    // unchanged and causes no error.
	    if(!m_hostName.equalsIgnoreCase(LOCALHOST))
	        throw new EvaluatorException("Cannnot write to remote files");

	    File f=new File(m_filePath);
	    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
	        throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");

		if(!new File(m_filePath).exists())
		{
	    	String dir = FileHelper.getDirectory(m_filePath);
	    	FileHelper.createDirectoryStructure(dir);
	    	try {
				f.createNewFile();
			} catch (IOException e) {
				// The IOException's own message is not passed on to the script.
				throw new EvaluatorException("Unable to create file");
			}
		}
	}

    /**
     * create dir
     * @throws EvaluatorException
     */
    public void jsFunction_createDirectory() throws EvaluatorException
    {
    	// Unlike createFile, the whole path is treated as the directory to create, with all its
    	// missing parents.
    	if(!m_hostName.equalsIgnoreCase(LOCALHOST))
    		throw new EvaluatorException("Cannnot write to remote files");

    	File f=new File(m_filePath);
    	if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
    		throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");

    	if(!new File(m_filePath).exists())
    	{
    		FileHelper.createDirectoryStructure(m_filePath);
    	}
    }

	/**
	 * delete existing file
	 * @throws EvaluatorException
	 */
	public void jsFunction_deleteFile() throws EvaluatorException
	{
	    // A missing file is ignored. The boolean result of File.delete is discarded, so a failed
	    // delete stays silent.
	    if(!m_hostName.equalsIgnoreCase(LOCALHOST))
	        throw new EvaluatorException("Cannnot write to remote files");

	    File f=new File(m_filePath);
	    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
	        throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , write not allowed");
	    
		   
		if(new File(m_filePath).exists())
		{
			f.delete();
		}
	}

    /**
     * return default value 
     */
	public Object getDefaultValue(Class typeHint) 
	{
        return m_filePath;
    }

	
	/**
	 * The path must be a directory, and the execute right is checked on it rather than the read
	 * right. The result holds bare entry names, not full paths. The filter is a case-sensitive
	 * suffix match, so ".txt" keeps "a.txt" but not "a.TXT".
	 */
	public String[] jsFunction_list(Object extension) throws EvaluatorException {
		String[] files = null;
	    File f=new File(m_filePath);
	    if(!f.isDirectory())
	    	throw new EvaluatorException("Not a directory");

	    if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.execute))
	        throw new EvaluatorException("Permission denied on file '"+f.getAbsolutePath()+"' , execute not allowed");
	    
		// A script that calls list() with no argument passes Undefined, which lists every entry.
		if (extension == null || extension instanceof Undefined)
			files = f.list();
		else{
			class SuffixFilter implements FilenameFilter{
				public boolean accept(File dir, String name) {
					// Any non-null extension must be a String, or this cast fails.
					return name.endsWith((String)extension);
				}
			}
			
			files = f.list(new SuffixFilter());
		}
		return files;
	}

	/**
	 * Returns true only when the platform grants the read right and the operating system also
	 * reports the file readable.
	 */
	public boolean jsFunction_canRead()
	{		
        File f=new File(m_filePath);
        if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.read))
            return false;
        
        return f.canRead();
	}
	
    /**
     * Returns true only when the platform grants the write right and the operating system also
     * reports the file writable.
     */
    public boolean jsFunction_canWrite()
    {
        File f=new File(m_filePath);
        if(!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(f,FileHandlerAccessRights.Rights.write))
            return false;
        
        return f.canWrite();
    }
	 
}
