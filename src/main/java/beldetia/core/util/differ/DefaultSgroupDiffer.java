package beldetia.core.util.differ;

import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.MultipleSgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Routes each S-group pair to the differ for its class and falls back to the basic differ. The
 * ignore setters forward each flag to all six differs.
 */
public class DefaultSgroupDiffer implements SgroupDiffer {
	
    /**
     * These fields can be replaced through the setters, and none is checked for null. A null
     * differ throws NullPointerException in any ignore call, and in diff when it is chosen.
     */
    protected BasicSgroupDiffer basicDiffer;
	protected MulticenterSgroupDiffer multicenterDiffer;
	protected SuperatomSgroupDiffer superatomDiffer;
	protected MultipleSgroupDiffer multipleDiffer;
	protected RepeatingUnitSgroupDiffer repeatingUnitDiffer;
	protected DataSgroupDiffer dataDiffer;

	// Default flags.
	private boolean ignoreDynamicType = false;


	/**
	 * Each instance creates and owns its own six differs.
	 */
	public DefaultSgroupDiffer() {
		basicDiffer = new BasicSgroupDiffer();
		multicenterDiffer = new MulticenterSgroupDiffer();
		superatomDiffer = new SuperatomSgroupDiffer();
		multipleDiffer = new MultipleSgroupDiffer();
		dataDiffer = new DataSgroupDiffer();
		repeatingUnitDiffer = new RepeatingUnitSgroupDiffer();
	}
	

    /* (non-Javadoc)
     * @see beldetia.core.util.differ.SgroupDiffer#diff(beldetia.struc.Sgroup, beldetia.struc.Sgroup)
     */
	
	public String diff(Sgroup sgroup1, Sgroup sgroup2) {
		String difference;
		// Two null S-groups are equal. If only one is null, it is reported with sgroup1 on the "+"
		// side.
		if (sgroup1 == null && sgroup2 == null)
			return null;
		else if (sgroup1 == null) {
			return DifferUtils.getAttributeDifferenceString("S-group", "null", "not null");
		} else if (sgroup2 == null) {
			return DifferUtils.getAttributeDifferenceString("S-group", "not null", "null");
		}
        
		if (!ignoreDynamicType) {
			difference = compareDynamicType(sgroup1, sgroup2);
			if (difference != null)
				return difference;
		}

		
		// The casts rely on the class check above: with ignoreDynamicType false, both S-groups
		// have the same class, so casting sgroup2 cannot fail. With ignoreDynamicType true, this
		// dispatch is skipped and every pair goes to basicDiffer.
		if (!ignoreDynamicType) {
		    // The first matching instanceof wins. A class that is a subtype of an earlier entry is
		    // handled by that entry's differ, so reordering these branches changes which differ
		    // runs.
		    if(sgroup1 instanceof MulticenterSgroup)
				return multicenterDiffer.compareAttributes((MulticenterSgroup) sgroup1, (MulticenterSgroup) sgroup2);
		    else if (sgroup1 instanceof SuperatomSgroup)
		    	return superatomDiffer.compareAttributes((SuperatomSgroup) sgroup1, (SuperatomSgroup) sgroup2);
		    else if (sgroup1 instanceof MultipleSgroup)
		    	return multipleDiffer.compareAttributes((MultipleSgroup) sgroup1, (MultipleSgroup) sgroup2);
		    else if (sgroup1 instanceof RepeatingUnitSgroup)
		    	return repeatingUnitDiffer.compareAttributes((RepeatingUnitSgroup) sgroup1, (RepeatingUnitSgroup) sgroup2);
		    else if (sgroup1 instanceof DataSgroup)
		    	return dataDiffer.compareAttributes((DataSgroup) sgroup1, (DataSgroup) sgroup2);
		}
		// Also reached for S-groups whose class matches none of the branches above.
		return basicDiffer.compareAttributes(sgroup1, sgroup2);
	}

	/* (non-Javadoc)
	 * @see beldetia.core.util.differ.SgroupDiffer#equals(beldetia.struc.Sgroup, beldetia.struc.Sgroup)
	 */
	public boolean equals(Sgroup sgroup1, Sgroup sgroup2) {
		return diff(sgroup1, sgroup2) == null;
	}
	
	/**
	 * Compares the dynamic type of the specified S-groups. 
	 * 
	 * @param sgroup1 an S-group.
	 * @param sgroup2 another S-group.
	 * @return String a description of the found difference,
	 * 		otherwise null if the dynamic types of the S-groups are equal.  
	 */
	protected String compareDynamicType(Sgroup sgroup1, Sgroup sgroup2) {
		// Exact classes are compared, so a subclass and its parent count as different even though
		// instanceof would accept both.
		if (sgroup1.getClass() != sgroup2.getClass())
			return DifferUtils.getAttributeDifferenceString("S-group dynamic type", 
					sgroup1.getClass().getName(), sgroup2.getClass().getName());
		return null;
	}
 
	/**
	 * Sets whether the differ ignores the dynamic type of S-groups or not. 
	 * If it is set to true the differ ignores the dynamic type of S-groups otherwise not.
	 * 
	 * @param ignoreDynamicType ignore the dynamic type.
	 */
	public void ignoreDynamicType(boolean ignoreDynamicType) {
		this.ignoreDynamicType = ignoreDynamicType;
	}
	
	/**
	 * Sets whether the differ ignores the type of S-groups or not. 
	 * If it is set to true the differ ignores the type of S-groups otherwise not.
	 * 
	 * @param ignore ignore the type.
	 */
	public void ignoreType(boolean ignore) {
		// Only the six differs installed now are updated. A differ set later through a setter
		// keeps its own flags, so install differs first and set flags afterwards.
		basicDiffer.ignoreType(ignore);
		multicenterDiffer.ignoreType(ignore);
		superatomDiffer.ignoreType(ignore);
		multipleDiffer.ignoreType(ignore);
		repeatingUnitDiffer.ignoreType(ignore);
		dataDiffer.ignoreType(ignore);
	}
	
	/**
	 * Sets whether the differ ignores the subtype of S-groups or not. 
	 * If it is set to true the differ ignores the subtype of S-groups otherwise not.
	 * 
	 * @param ignore ignore the subtype.
	 */
	public void ignoreSubtype(boolean ignore) {
		basicDiffer.ignoreSubtype(ignore);
		multicenterDiffer.ignoreSubtype(ignore);
		superatomDiffer.ignoreSubtype(ignore);
		multipleDiffer.ignoreSubtype(ignore);
		repeatingUnitDiffer.ignoreSubtype(ignore);
		dataDiffer.ignoreSubtype(ignore);
	}

	/**
	 * Sets whether the differ ignores the subscript of S-groups or not. 
	 * If it is set to true the differ ignores the subscript of S-groups otherwise not.
	 * 
	 * @param ignore ignore the subscript.
	 */
	public void ignoreSubscript(boolean ignore) {
		basicDiffer.ignoreSubscript(ignore);
		multicenterDiffer.ignoreSubscript(ignore);
		superatomDiffer.ignoreSubscript(ignore);
		multipleDiffer.ignoreSubscript(ignore);
		repeatingUnitDiffer.ignoreSubscript(ignore);
		dataDiffer.ignoreSubscript(ignore);
	}
	
	/**
	 * Sets whether the differ ignores the connectivity of S-groups or not. 
	 * If it is set to true the differ ignores the connectivity of S-groups otherwise not.
	 * 
	 * @param ignore ignore the connectivity.
	 */
	public void ignoreConnectivity(boolean ignore) {
		basicDiffer.ignoreConnectivity(ignore);
		multicenterDiffer.ignoreConnectivity(ignore);
		superatomDiffer.ignoreConnectivity(ignore);
		multipleDiffer.ignoreConnectivity(ignore);
		repeatingUnitDiffer.ignoreConnectivity(ignore);
		dataDiffer.ignoreConnectivity(ignore);
	}
	
	/**
	 * Sets whether the differ ignores the global location of charges of S-groups or not. 
	 * If it is set to true the differ ignores the global location of charges of S-groups otherwise not.
	 * 
	 * @param ignore ignore the global location of charges.
	 */
	public void ignoreChargeLocation(boolean ignore) {
		basicDiffer.ignoreChargeLocation(ignore);
		multicenterDiffer.ignoreChargeLocation(ignore);
		superatomDiffer.ignoreChargeLocation(ignore);
		multipleDiffer.ignoreChargeLocation(ignore);
		repeatingUnitDiffer.ignoreChargeLocation(ignore);
		dataDiffer.ignoreChargeLocation(ignore);
	}
	
	/**
	 * Sets whether the differ ignores the brackets of S-groups or not. 
	 * If it is set to true the differ ignores the brackets of S-groups otherwise not.
	 * 
	 * @param ignore ignore the brackets.
	 */
	public void ignoreBrackets(boolean ignore) {
		basicDiffer.ignoreBrackets(ignore);
		multicenterDiffer.ignoreBrackets(ignore);
		superatomDiffer.ignoreBrackets(ignore);
		multipleDiffer.ignoreBrackets(ignore);
		repeatingUnitDiffer.ignoreBrackets(ignore);
		dataDiffer.ignoreBrackets(ignore);
	}

	/**
	 * Sets whether the differ ignores the parent S-groups of S-groups or not. 
	 * If it is set to true the differ ignores the parent S-group of S-groups otherwise not.
	 * 
	 * @param ignore ignore the parent S-group.
	 */
	public void ignoreParentSgroup(boolean ignore) {
		basicDiffer.ignoreParentSgroup(ignore);
		multicenterDiffer.ignoreParentSgroup(ignore);
		superatomDiffer.ignoreParentSgroup(ignore);
		multipleDiffer.ignoreParentSgroup(ignore);
		repeatingUnitDiffer.ignoreParentSgroup(ignore);
		dataDiffer.ignoreParentSgroup(ignore);
	}
	
	/**
	 * Sets whether the differ ignores the children S-groups of S-groups or not. 
	 * If it is set to true the differ ignores the children S-groups of S-groups otherwise not.
	 * 
	 * @param ignore ignore the children S-groups.
	 */
	public void ignoreChildrenSgroups(boolean ignore) {
		basicDiffer.ignoreChildrenSgroups(ignore);
		multicenterDiffer.ignoreChildrenSgroups(ignore);
		superatomDiffer.ignoreChildrenSgroups(ignore);
		multipleDiffer.ignoreChildrenSgroups(ignore);
		repeatingUnitDiffer.ignoreChildrenSgroups(ignore);
		dataDiffer.ignoreChildrenSgroups(ignore);
	}
	
	/**
	 * Retrieves the differ associated with the basic S-group type.
	 * 
	 * @return BasicSgroupDiffer the differ associated with the basic S-group type.
	 * @see BasicSgroupDiffer
	 */
	public BasicSgroupDiffer getBasicSgroupDiffer() {
		return basicDiffer;
	}
	
	/**
	 * Retrieves the differ associated with the multicenter S-group type.
	 * 
	 * @return MulticenterSgroupDiffer the differ associated with the multicenter S-group type.
	 * @see MulticenterSgroupDiffer
	 */
	public MulticenterSgroupDiffer getMulticenterSgroupDiffer() {
		return multicenterDiffer;
	}
	
	/**
	 * Retrieves the differ associated with the superatom S-group type.
	 * 
	 * @return SuperatomSgroupDiffer the differ associated with the superatom S-group type.
	 * @see SuperatomSgroupDiffer
	 */
	public SuperatomSgroupDiffer getSuperatomSgroupDiffer() {
		return superatomDiffer;
	}
	
	/**
	 * Retrieves the differ associated with the multiple S-group type.
	 * 
	 * @return MultipleSgroupDiffer the differ associated with the multiple-group type.
	 * @see MultipleSgroupDiffer
	 */
	public MultipleSgroupDiffer getMultipleSgroupDiffer() {
		return multipleDiffer;
	}
	
	/**
	 * Retrieves the differ associated with the data S-group type.
	 * 
	 * @return DataSgroupDiffer the differ associated with the data S-group type.
	 * @see DataSgroupDiffer
	 */
	public DataSgroupDiffer getDataSgroupDiffer() {
		return dataDiffer;
	}
	
	/**
	 * Retrieves the differ associated with the repeating unit S-group type.
	 * 
	 * @return RepeatingUnitSgroupDiffer the differ associated with the repeating unit S-group type.
	 * @see RepeatingUnitSgroupDiffer
	 */
	public RepeatingUnitSgroupDiffer getRepeatingUnitSgroupDiffer() {
		return repeatingUnitDiffer;
	}
	
	/**
	 * Associates the basic S-groups with the specified differ.
	 * 
	 * @param basicDiffer a differ.
	 */
	public void setBasicSgroupDiffer(BasicSgroupDiffer basicDiffer) {
		// Replacing a differ drops any ignore settings that were made on the old one.
		this.basicDiffer = basicDiffer;
	}
	
	/**
	 * Associates the multicenter S-groups with the specified differ.
	 * 
	 * @param multicenterDiffer a differ.
	 */
	public void setMulticenterSgroupDiffer(MulticenterSgroupDiffer multicenterDiffer) {
		this.multicenterDiffer = multicenterDiffer;
	}
	
	/**
	 * Associates the superatom S-groups with the specified differ.
	 * 
	 * @param superatomDiffer a differ.
	 */
	public void setSuperatomSgroupDiffer(SuperatomSgroupDiffer superatomDiffer) {
		this.superatomDiffer = superatomDiffer;
	}

	/**
	 * Associates the multiple S-groups with the specified differ.
	 * 
	 * @param multipleDiffer a differ.
	 */
	public void setMultipleSgroupDiffer(MultipleSgroupDiffer multipleDiffer) {
		this.multipleDiffer = multipleDiffer;
	}
	
	/**
	 * Associates the data S-groups with the specified differ.
	 * 
	 * @param dataDiffer a differ.
	 */
	public void setDataSgroupDiffer(DataSgroupDiffer dataDiffer) {
		this.dataDiffer = dataDiffer;
	}
	
	/**
	 * Associates the repeating unit S-groups with the specified differ.
	 * 
	 * @param repeatingUnitDiffer a differ.
	 */
	public void setRepeatingUnitSgroupDiffer(RepeatingUnitSgroupDiffer repeatingUnitDiffer) {
		this.repeatingUnitDiffer = repeatingUnitDiffer;
	}
	
}
