/*
 * Exposes an authorization reference to scripts as a Rhino host object. createInstance builds it
 * through the scope's AuthorizationReference constructor and then attaches the model object. The
 * getters do not read that model: the three string properties and stringRepresentation return
 * empty strings, value returns Undefined, and authorizedObjects wraps null through Definitions.
 */
package ch.dunes.scripting.jsmodel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class JSAuthorizationReference extends JSObject implements Scriptable 
{
	private static final long serialVersionUID = 1L;
	public static final String JS_NAME = "AuthorizationReference";

	/**
	 * Returns null for a null model. newObject runs inside the try, so any failure there,
	 * including a missing current Context, reaches the script as an EvaluatorException whose text
	 * contains the cause.
	 */
	public static JSObject createInstance(Scriptable scope, Object modelObject) throws org.mozilla.javascript.EvaluatorException
	{
	  	if ( modelObject == null) return null;
        Context ctx = Context.getCurrentContext(); 
        JSObject myObject = null;
        
        try 
        {
			Object[] args = {modelObject};
			myObject = (JSObject)ctx.newObject(scope, JS_NAME, args);
			// Binding the model after construction means the instance holds the given object
			// whatever the constructor did with args.
			myObject.setModelObject(modelObject);
        } 
        catch (Exception e)
        {
        	throw new org.mozilla.javascript.EvaluatorException("Cannot create AuthorizationReference object : " + e);
        }        
        return myObject; 
	}
	
   public String jsGet_relationName()
   {
      return "";
   }

   public String jsGet_returnType()
   {
      return "";
   }

   public String jsGet_type()
   {
      return "";
   }

	public Object jsGet_value ()
    {   
        try 
        {       	
            return org.mozilla.javascript.Undefined.instance;
        }
        catch ( Exception e )
        {
            log.debug( "Unable to get AuthorizationReference value", e );
            throw new org.mozilla.javascript.EvaluatorException("Unable to get AuthorizationReference value : " + e.getMessage());
        }   
    }
	
    public Object jsGet_authorizedObjects()   
    {
    	try {
			// Any failure while wrapping is logged at debug level and rethrown with the same
			// message that jsGet_value uses.
			return Definitions.newScriptableObject(this, null);
		} 
    	catch (Exception e) 
    	{
            log.debug( "Unable to get AuthorizationReference value", e );
            throw new org.mozilla.javascript.EvaluatorException("Unable to get AuthorizationReference value : " + e.getMessage());
		}
    }
    
    public Object jsGet_stringRepresentation()
    {
        return "";
    }
      
	/**
	 * Returns the same constant that createInstance passes to newObject.
	 */
	public String getClassName() 
 	{
 		return JS_NAME;
 	}	
}
