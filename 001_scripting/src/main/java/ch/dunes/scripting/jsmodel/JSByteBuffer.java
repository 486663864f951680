/*
 * Holds a byte array for scripts. Instances are normally made through the ByteBuffer constructor,
 * whose jsConstructor fills the array from null or undefined (empty), a Base64 string (decoded) or
 * another ByteBuffer (copied). Java code reads the array with getBytes, and scripts read its size
 * through length.
 */
package ch.dunes.scripting.jsmodel;

import java.util.Base64;

import org.apache.commons.lang.ArrayUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSByteBuffer extends JSObject
{
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "ByteBuffer";
    /**
     * Never null, because every constructor path substitutes the empty array for null.
     */
    private byte[] bytes;

    public static JSByteBuffer createInstance( Scriptable scope, Object value ) throws org.mozilla.javascript.EvaluatorException
    {
        if ( value == null ) return null;

        Context ctx = Context.getCurrentContext();
        JSByteBuffer instance = null;

        try
        {
            Object[] args = { value };
            instance = (JSByteBuffer) ctx.newObject( scope, JS_NAME, args );
        }
        catch ( Exception e )
        {
            throw new org.mozilla.javascript.EvaluatorException( "Cannot create ByteBuffer object : " + e );
        }
        return instance;
    }

    public JSByteBuffer()
    {
        this.bytes = ArrayUtils.EMPTY_BYTE_ARRAY;
    }

    public JSByteBuffer ( byte[] bytes )
    {
        // The caller's array is kept as is, not copied, so later changes to it show through this
        // buffer.
        this.bytes = bytes == null ? ArrayUtils.EMPTY_BYTE_ARRAY : bytes;
    }

    /**
     * Hands out the internal array itself, so a caller's writes change this buffer.
     */
    public byte[] getBytes() { return bytes; }
    public int jsGet_length() { return bytes.length; }

    public void jsConstructor ( Object arg )
    {
        // Any other argument type leaves bytes as it was. A string that is not valid Base64 makes
        // the decoder throw IllegalArgumentException.
        if ( arg == null || arg instanceof Undefined )
        {
            bytes = ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        else if( arg instanceof String )
        {
            bytes = Base64.getDecoder().decode( (String) arg );
        }
        else if ( arg instanceof JSByteBuffer)
        {
            // Cloned so the two buffers never share storage.
            bytes = ((JSByteBuffer) arg).getBytes().clone();
        }
    }

    public String getClassName()
    {
        return JS_NAME;
    }
}
