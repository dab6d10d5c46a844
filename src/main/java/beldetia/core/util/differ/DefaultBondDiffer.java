package beldetia.core.util.differ;

import beldetia.struc.MolBond;
import beldetia.struc.QueryBond;

/**
 * Compares two bonds one category at a time and reports only the first difference found. Each
 * category can be switched off with its ignore method, and each protected compare method can be
 * overridden on its own.
 */
public class DefaultBondDiffer implements BondDiffer {
	
	// Default flags.
	private boolean ignoreDynamicType = false;
	private boolean ignoreStereoQueryProperties = false;
	private boolean ignoreTopologyProperties = false;
	private boolean ignoreReactingCenterProperties = false;
	private boolean ignoreBoldProperty = false;
	private boolean ignoreHashedProperty = false;
	private boolean ignoreQueryStringProperties = false;
	private boolean ignoreStereo2Properties = false;
	private boolean ignoreStereo1Properties = false;
	private boolean ignoreType = false;
	private boolean ignoreProperties = false;
	
	/* (non-Javadoc)
	 * @see beldetia.core.util.differ.BondDiffer#diff(beldetia.struc.MolBond, beldetia.struc.MolBond)
	 */
	public String diff(MolBond bond1, MolBond bond2) {
		// Two null bonds count as equal. If only one is null, the message says which side is
		// missing, and bond1 is always the "+" side.
		if (bond1 == null && bond2 == null)
			return null;
		else if (bond1 == null || bond2 == null)
			return bond1 == null ?
                DifferUtils.getAttributeDifferenceString("bond", "null", "not null") : DifferUtils.getAttributeDifferenceString("bond", "not null", "null"); 
		
		// The checks run in a fixed order and stop at the first difference. Moving a block changes
		// which difference is reported when there are several, but not whether the bonds are
		// judged equal.
		String difference;
			
		// Compare the bond types.
		if (!ignoreType) {
			difference = compareType(bond1,bond2);
			if (difference != null)
				return difference;
		}
                
		// Compare the UP|DOWN information.
		if (!ignoreStereo1Properties) {
			difference = compareStereo1(bond1,bond2);
			if (difference != null)
				return difference;
		}

		// Compare the calculated CIS|TRANS information.
		if (!ignoreStereo2Properties) {
            difference = compareStereo2(bond1,bond2);
            if (difference != null)
                return difference;
        }
		
		// Compare the stereo query properties.
		if (!ignoreStereoQueryProperties) {
			difference = compareStereoQueryProperties(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the topology properties.
		if (!ignoreTopologyProperties) {
			difference = compareTopologyProperties(bond1, bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the reacting-center properties.
		if (!ignoreReactingCenterProperties) {
			difference = compareReactingCenterProperties(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the hashed property.
		if (!ignoreHashedProperty) {
			difference = compareHashedProperty(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the bold property.
		if (!ignoreBoldProperty) {
			difference = compareBoldProperty(bond1,bond2);
			if (difference != null)
				return difference;
		}
                
		// Compare the query string properties.
		if (!ignoreQueryStringProperties) {
			difference = compareQueryString(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the dynamic types.
		if (!ignoreDynamicType) {
			difference = compareDynamicType(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		// Compare the properties.
		if (!ignoreProperties) {
			difference = compareProperties(bond1,bond2);
			if (difference != null)
				return difference;
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see beldetia.core.util.differ.BondDiffer#equals(beldetia.struc.MolBond, beldetia.struc.MolBond)
	 */
	public boolean equals(MolBond bond1, MolBond bond2) {
		// Equal means no category that is still enabled differs. With every category ignored, any
		// two non-null bonds are equal, while a single null bond still makes them unequal.
		return (diff(bond1,bond2) == null);
	}
	
	/**
	 * Compares the dynamic type of the specified bonds. 
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic types of the bonds are equal.  
	 */
	protected String compareDynamicType(MolBond bond1, MolBond bond2) {
		// Only query versus non-query counts here. Two different classes on the same side of that
		// split are treated as the same dynamic type. The message shows the full class names.
		if (bond1 instanceof QueryBond  && !(bond2 instanceof QueryBond) || !(bond1 instanceof QueryBond)  && bond2 instanceof QueryBond)
			return DifferUtils.getAttributeDifferenceString("bond dynamic type", bond1.getClass().getName(),
					bond2.getClass().getName());
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the dynamic type of the bonds or not. 
	 * If it is set to true the differ ignores the dynamic type of the bonds otherwise not.
	 * 
	 * @param ignoreDynamicType ignore the dynamic type.
	 */
	public void ignoreDynamicType(boolean ignoreDynamicType) {
		this.ignoreDynamicType = ignoreDynamicType;
	}

	/**
	 * Compares the stereo query properties of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic stereo query properties of the bonds are equal.
	 * @see MolBond
	 */
	protected String compareStereoQueryProperties(MolBond bond1, MolBond bond2) {
		// The two bits are checked separately. When both differ, only the 0x100 bit is reported,
		// with masked values such as 256 and 0.
		if ((bond1.getFlags()&0x100) != (bond2.getFlags()&0x100))
			return DifferUtils.getAttributeDifferenceString("bond stereo query property", 
					(bond1.getFlags()&0x100), (bond2.getFlags()&0x100));
		
		if ((bond1.getFlags()&0x200) != (bond2.getFlags()&0x200))
			return DifferUtils.getAttributeDifferenceString("bond stereo query property", 
                (bond1.getFlags()&0x200), (bond2.getFlags()&0x200));
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the stereo query properties of the bonds or not. 
	 * If it is set to true the differ ignores the stereo query properties of the bonds otherwise not.
	 * 
     * @param ignoreStereoQueryProperties ignore the stereo query properties.
	 */
	public void ignoreStereoQueryProperties(boolean ignoreStereoQueryProperties) {
		this.ignoreStereoQueryProperties = ignoreStereoQueryProperties;
	}

	/**
	 * Compares the topology properties of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic topology properties of the bonds are equal.
     * @see MolBond
	 */
	protected String compareTopologyProperties(MolBond bond1, MolBond bond2) {
		// Only bits inside the mask are compared, so bits outside it are left to the other checks.
		// The message shows the masked values, not the whole flag words.
		if ((bond1.getFlags()&0xc00)!=(bond2.getFlags()&0xc00)) 
			return DifferUtils.getAttributeDifferenceString("bond topology property", (bond1.getFlags()&0xc00), 
					(bond2.getFlags()&0xc00));
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the topology properties or not. 
	 * If it is set to true the differ ignores the topology properties of the bonds otherwise not.
	 * 
     * @param ignoreTopologyProperties ignore the topology properties.
	 */
	public void ignoreTopologyProperties(boolean ignoreTopologyProperties) {
		this.ignoreTopologyProperties = ignoreTopologyProperties;
	}

	/**
	 * Compares the reacting-center properties of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic reacting-center properties of the bonds are equal.
     * @see MolBond
	 */
	protected String compareReactingCenterProperties(MolBond bond1, MolBond bond2) {
		// For example, flags 0x1234 and 0x2234 mask to 4096 and 8192, and the message reads
		// "+4096, -8192".
		if ((bond1.getFlags()&0xf000) != (bond2.getFlags()&0xf000))
			return DifferUtils.getAttributeDifferenceString("bond reacting center property", 
					(bond1.getFlags()&0xf000), (bond2.getFlags()&0xf000));
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the reacting-center properties or not. 
	 * If it is set to true the differ ignores the reacting-center properties of the bonds otherwise not.
	 * 
     * @param ignoreReactingCenterProperties ignore the reacting-center properties.
	 */
	public void ignoreReactingCenterProperties(boolean ignoreReactingCenterProperties) {
		this.ignoreReactingCenterProperties = ignoreReactingCenterProperties;
	}

	/**
	 * Compares the bold property of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic bold property of the bonds are equal.
     * @see MolBond
	 */
	protected String compareBoldProperty(MolBond bond1, MolBond bond2) {
		if ((bond1.getFlags()&0x40000000)!=(bond2.getFlags()&0x40000000))
			return DifferUtils.getAttributeDifferenceString("bond bold property", (bond1.getFlags()&0x40000000), 
					(bond2.getFlags()&0x40000000));
		return null;
	}

	/**
	 * Sets whether the differ ignores the bold property or not. 
	 * If it is set to true the differ ignores the bold property of the bonds otherwise not.
	 * 
     * @param ignoreBoldProperty ignore the bold property.
	 */
	public void ignoreBoldProperty(boolean ignoreBoldProperty) {
		this.ignoreBoldProperty = ignoreBoldProperty;
	}

	/**
	 * Compares the hashed property of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return A String a description of the found difference,
	 * 		otherwise null if the dynamic hashed property of the bonds are equal.
     * @see MolBond
	 */
	protected String compareHashedProperty(MolBond bond1, MolBond bond2) {
		// This mask is the int sign bit, so a set flag prints as -2147483648. That text is longer
		// than 10 characters, which splits the message across lines.
		if ((bond1.getFlags()&0x80000000)!=(bond2.getFlags()&0x80000000))
			return DifferUtils.getAttributeDifferenceString("bond hashed property",
					bond1.getFlags()&0x80000000,
					bond2.getFlags()&0x80000000);
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the hashed property or not. 
	 * If it is set to true the differ ignores the hashed property of the bonds otherwise not.
	 * 
	 * @param ignoreHashedProperty ignores the hashed property.
	 */
	public void ignoreHashedProperty(boolean ignoreHashedProperty) {
		this.ignoreHashedProperty = ignoreHashedProperty;
	}

	/**
	 * Compares the query string of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return String a description of the found difference,
	 * 		otherwise null if the query strings of the bonds are equal. 
     * @see MolBond
	 */
	protected String compareQueryString(MolBond bond1, MolBond bond2) {
		// Two null query strings are equal. A null and a non-null one are reported as different.
		if (bond1.getQuerystr() == null && bond2.getQuerystr() == null)
			return null;
		else {
			if (bond1.getQuerystr() == null || bond2.getQuerystr() == null)
				return DifferUtils.getAttributeDifferenceString("bond query string", bond1.getQuerystr(), bond2.getQuerystr());
		}
		// Past the checks above, both query strings are non-null.
		if (!bond1.getQuerystr().equals(bond2.getQuerystr()))
			return DifferUtils.getAttributeDifferenceString("bond query string", bond1.getQuerystr(), bond2.getQuerystr());
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the query strings of the bonds or not. 
	 * If it is set to true the differ ignores the query strings of the bonds otherwise not.
	 * 
     * @param ignoreQueryStringProperties ignore the query strings.
	 */
	public void ignoreQueryStringProperties(boolean ignoreQueryStringProperties) {
		this.ignoreQueryStringProperties = ignoreQueryStringProperties;
	}
        
    /**
     * Compares the calculated CIS|TRANS information of the given bonds.
     * 
     * @param bond1 a bond.
     * @param bond2 another bond.
     * @return A String a description of the found difference,
     *      otherwise null if the calculated CIS|TRANS properties of the 
     *      bonds are equal.
     * @see MolBond
     */
    protected String compareStereo2(MolBond bond1, MolBond bond2) {
    	// Only bond1's type decides whether CIS|TRANS is checked. The types already match here
    	// unless ignoreType is set. For any type other than 2, 4 or 7, no difference is reported.
    	if (bond1.getType() == 2 ||
            bond1.getType() == 4 || bond1.getType() == 7) {
            if ((bond1.getFlags() & 0xc0) != 
                (bond2.getFlags() & 0xc0))
                return DifferUtils.getAttributeDifferenceString("bond CIS|TRANS flags", 
                    (bond1.getFlags() & 0xc0), 
                    (bond2.getFlags() & 0xc0));
            // The stored flags can match while the calculated values differ, so both are compared.
            // A difference in the stored flags is reported first.
            if (bond1.calcStereo2() != bond2.calcStereo2())
                return DifferUtils.getAttributeDifferenceString("bond calculated CIS|TRANS information", 
                    bond1.calcStereo2(), bond2.calcStereo2());
        }
        return null;
    }

	/**
     * Sets whether the differ ignores the CIS|TRANS information or not. 
     * If it is set to true the differ ignores the CIS|TRANS information of 
     * the bonds otherwise not.
     * 
     * @param ignoreStereo2Properties ignore the CIS|TRANS information.
     */
    public void ignoreStereo2Properties(boolean ignoreStereo2Properties) {
        this.ignoreStereo2Properties = ignoreStereo2Properties;
    }
	
	/**
     * Compares the UP|DOWN information of the given bonds.
     * 
     * @param bond1 a bond.
     * @param bond2 another bond.
     * @return A String a description of the found difference,
     *      otherwise null if the UP|DOWN properties of the bonds are equal.
     * @see MolBond
     */
	protected String compareStereo1(MolBond bond1, MolBond bond2) {
		// Both bits under the mask must match.
		if ((bond1.getFlags() & 0x30) !=
            (bond2.getFlags() & 0x30)) 
			return DifferUtils.getAttributeDifferenceString("bond UP|DOWN information",  
					(bond1.getFlags()&0x30), 
					(bond2.getFlags()&0x30));
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the UP|DOWN information or not. 
	 * If it is set to true the differ ignores the UP|DOWN information of the bonds otherwise not.
	 * 
	 * @param ignoreStereo1Properties ignore the UP|DOWN information.
	 */
	public void ignoreStereo1Properties(boolean ignoreStereo1Properties) {
		this.ignoreStereo1Properties = ignoreStereo1Properties;
	}
	
	/**
	 * Compares the types of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond.
	 * @return A String a description of the found difference,
	 * 		otherwise null if the types of the bonds are equal.
     * @see MolBond
	 */	 
	protected String compareType(MolBond bond1, MolBond bond2) {
		// The message shows the raw type numbers.
		if (bond1.getType() != bond2.getType() ) 
			return DifferUtils.getAttributeDifferenceString("bond type",  bond1.getType(), bond2.getType());
		return null;
	}
	

	/**
	 * Sets whether the differ ignores the type of the bonds or not. 
	 * If it is set to true the differ ignores the type of the bonds otherwise not.
	 * 
	 * @param ignoreType ignore the type.
	 */
	public void ignoreType(boolean ignoreType) {
		this.ignoreType = ignoreType;
	}

	/**
	 * Compares the properties of the given bonds.
	 * 
	 * @param bond1 a bond.
	 * @param bond2 another bond. 
	 * @return String a description of the found difference,
	 * 		otherwise null if the properties of the bonds are equal.
	 * @see MolBond
	 */
	protected String compareProperties(MolBond bond1, MolBond bond2) {
		// The property sets are compared with equals. The message uses their toString text, which
		// can exceed 10 characters and make the message multi-line.
		if (!bond1.propertySet().equals(bond2.propertySet()))
			return DifferUtils.getAttributeDifferenceString("properties", bond1.propertySet().toString(), bond2.propertySet().toString());
		return null;
	}
	
	/**
	 * Sets whether the differ ignores the properties of the bonds or not. 
	 * If it is set to true the differ ignores the properties of the bonds otherwise not.
	 * 
	 * @param ignoreProperties ignore the properties.
	 */
	public void ignoreProperties(boolean ignoreProperties) {
		this.ignoreProperties = ignoreProperties;
	}
}
