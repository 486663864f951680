package ch.dunes.scripting.jsmodel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * class abstracting an Iterator
 */
public class JSIterator extends JSObject 
{
	private static final long serialVersionUID = 1L;

	/**	Javascript Object name in container */
	public static final String JS_NAME = "Iterator";
	
	/**
	 * Internal object being wrapped
	 */
	private transient Iterator m_iterator;
	
	/**
	 * iterator constructor
	 * @return JSIterator
	 * @param scope
	 * @param iterator
	 * @throws EvaluatorException
	 */
    public static JSIterator createInstance(Scriptable scope, Object iterator) throws EvaluatorException
    {
		// A null iterator gives null, not an empty iterator object.
		if (iterator == null)
			return null;
		
        Context ctx = Context.getCurrentContext();
        JSIterator myObject = null;

		try
		{
			myObject = (JSIterator) ctx.newObject(scope, JS_NAME, null);
            // A value that is not an Iterator leaves the object empty: hasNext is false and next
            // is null.
            if (iterator instanceof Iterator)
                myObject.m_iterator = (Iterator)iterator;
			return myObject;
		}
		catch (Exception e)
		{
			throw new EvaluatorException("Cannor create Iterator object : " + e);
		}
    }

    public String getClassName()
    {
        return JS_NAME;
    }

	/**
	 * get next element of iterator
	 * @return element
	 */
	public Object jsGet_next()
	{
        // next returns null both at the end and for a null element, so scripts should loop on
        // hasNext. Each element passes through Definitions.newScriptableObject.
        if(m_iterator == null)
            return null;
         
		if (m_iterator.hasNext())
            return Definitions.newScriptableObject(this, m_iterator.next());
		else
            return null;
	}

	/**
	 * check to see if the iterator contains the next object from the current cursor
	 */
	public boolean jsGet_hasNext()
	{
        if(m_iterator == null)
            return false;
         
		if (m_iterator.hasNext())
            return true;
		else
            return false; 
	}

	/**
	 * wraps an iterator, an array or a single value as an iterator of objects
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public void jsConstructor(Object value)
    {
        // A NativeArray is copied into a Vector, so later changes to the array are not seen. An
        // Object[] is wrapped with Arrays.asList, which reads the array itself. Any other non-null
        // value becomes a one-element iterator, and null leaves the object empty.
        if (value instanceof Iterator)
            m_iterator = (Iterator)value;
        else if(value instanceof NativeArray)
        {
            NativeArray na = (NativeArray)value;
            long size = na.getLength();
            Vector v = new Vector();
            for(long i=0;i<size;i++)
            {
                Object obj = na.get((int)i, null);
                v.add(obj);
            }
            m_iterator = v.iterator();
        }
        else if(value instanceof Object[])
        {
        	Object[] val = (Object[]) value;
            @SuppressWarnings("rawtypes")
			List list = Arrays.asList(val); 
            m_iterator = list.iterator();
        }
        else if(value != null )
        {
            Vector v = new Vector(1);
            v.add(value);
            m_iterator = v.iterator();
        }
    }
}
