/*
 * Orders browsable descriptions for display. Two ObjectDescriptions are ordered first by type
 * code, and any two BrowsableDescriptions then by name. Anything else counts as equal.
 */
package ch.dunes.scripting.api;

import java.io.Serializable;
import java.util.Comparator;

public class BrowsableComparator implements Comparator, Serializable { 

	private static final long serialVersionUID = 3771919412605027077L;

	public int compare(Object o1, Object o2) {
    	if (o1 instanceof ObjectDescription && o2 instanceof ObjectDescription) {
    		int p1 = ((ObjectDescription)o1).getType();
    		int p2 = ((ObjectDescription)o2).getType();
    		
    		// Lower type codes sort first, so function sets come before primitives, types, objects
    		// and modules.
    		if (p2-p1 != 0) {
    			return p1 - p2;
    		}
    	}   	
    	
    	if (o1 instanceof BrowsableDescription && o2 instanceof BrowsableDescription) {
    		String n1 = ((BrowsableDescription)o1).getName();
    		String n2 = ((BrowsableDescription)o2).getName();
    		// If either name is null, the pair falls through and counts as equal.
    		if (n1 != null && n2 != null) {
    			return n1.compareTo(n2);
    		}
    	}
    	
   		return 0; // hard to compare different things are the same
    }
}
