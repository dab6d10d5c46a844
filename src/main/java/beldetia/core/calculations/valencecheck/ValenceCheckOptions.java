package beldetia.core.calculations.valencecheck;

import java.io.Serializable;

/**
 * Represents options used in valence check or aromatic delocalized form (un)setting and perception.
 */
public class ValenceCheckOptions implements Serializable {

	/**
	 * Both fields are final, so the shared DEFAULT instance cannot be changed after construction.
	 */
	private static final long serialVersionUID = 568843891825099500L;

	/**
	 * Default setting, where the nitrogens can be pentavalent, and the delocalized form calculation is local.
	 */
	public static final ValenceCheckOptions DEFAULT = new ValenceCheckOptions(true, true);

	private final boolean localAromatic;	
	private final boolean traditionalNallowed;
	
	/**
	 * Constructor.
	 * 
	 * @param localAromatic
	 *            <code>true</code>, means local aromatic delocalized electron configuration calculation. See the description of local delocalized electron configuration calculation.
	 * @param traditionalNallowed
	 *            If it is <code>true</code>, it is allowed the nitrogen in its traditional pentavalent form.			
	 */
	public ValenceCheckOptions(boolean localAromatic, boolean traditionalNallowed) {
		this.localAromatic = localAromatic;
		this.traditionalNallowed = traditionalNallowed;
	}
	
	/**
	 * Returns the delocalized electron configuration calculation mode.
	 * 
	 * @return <code>true</code> means local aromatic calculation. See the description of local delocalized electron configuration calculation. 
	 */
	public boolean isLocalAromatic() {
		return localAromatic;
	}

	/**
	 * Returns <code>true</code> if it allows the nitrogen in its traditional pentavalent form.
	 * 
	 * @return the <code>traditonalNallowed</code>
	 */
	public boolean isTraditionalNitrogensAllowed() {
		return traditionalNallowed;
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(!(obj instanceof ValenceCheckOptions)) return false;
		ValenceCheckOptions other=(ValenceCheckOptions)obj;
		// Two options are equal exactly when both flags match.
		if((this.localAromatic==other.localAromatic) && (this.traditionalNallowed==other.traditionalNallowed)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The four flag combinations hash to distinct values: 5, 18 (nitrogen only), 24 (aromatic
		// only) and 37 (both).
		int result=5;
		result += (traditionalNallowed?13:0);
		result += (localAromatic?19:0);
		return result;
	}
	
	@Override
	public String toString() {
		return "Local aromatic calculation: " + localAromatic + "\n Traditional form allowed: " + traditionalNallowed;
	}
}
