/*
 * Compares two molecule graphs and returns the first difference found, or null when none is found,
 * adding molecule-level checks on top of the parent graph comparison. Once the parent comparison
 * finds nothing and both inputs are molecules, it checks the comment, then the input format, then
 * the count of S-groups whose type is not ignored, and then each S-group pair by position. For
 * each pair it checks attributes through an SgroupDiffer, then member atoms and bonds, then
 * superatoms. Protected setters switch most of these checks off, and the copy constructor carries
 * the flags over.
 */
package beldetia.core.util.differ;

import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

class MoleculeDiffer extends MoleculeGraphDiffer {
	
	/**
	 * Indexed directly by the value of Sgroup.getType() in findNotIgnoredSgroups, so a type value
	 * of 16 or more raises ArrayIndexOutOfBoundsException there.
	 */
	private boolean[] ignoreSgroupTypes = new boolean[16];
	private boolean ignoreSgroupCount = false;
	
	/**
	 * Set together with every type flag by ignoreSgroups(boolean), and cleared whenever a single
	 * type is un-ignored through ignoreSgroups(int, boolean).
	 */
	private boolean ignoreSgroups = false;
	private boolean ignoreSgroupGraph = false;
	private boolean ignoreSgroupExpansionState = false;
	private boolean ignoreSuperatom = false;


	/**
	 * Left null until getSgroupDiffer first needs it, unless setSgroupDiffer supplied one.
	 */
	private SgroupDiffer sgroupDiffer = null;
	
	private boolean ignoreComment = false;
	private boolean ignoreInputFormat = false;

	MoleculeDiffer() {
		for(int i = 0; i < ignoreSgroupTypes.length; i++) {
			ignoreSgroupTypes[i] = false;
		}		
	}
	
	/**
	 * The S-group differ is not copied, so the copy creates its own DefaultSgroupDiffer on first
	 * use unless one is set. The type flags are copied into the copy's own array, so later changes
	 * to either differ do not affect the other.
	 */
	protected MoleculeDiffer(MoleculeDiffer differ) {
		super(differ);
		
		this.ignoreSgroupCount = differ.ignoreSgroupCount;
		this.ignoreSgroups = differ.ignoreSgroups;
		this.ignoreInputFormat = differ.ignoreInputFormat;
		this.ignoreComment = differ.ignoreComment;
		this.ignoreSgroupExpansionState = differ.ignoreSgroupExpansionState;
		this.ignoreSgroupGraph = differ.ignoreSgroupGraph;
		this.ignoreSuperatom = differ.ignoreSuperatom;
		
		System.arraycopy(differ.ignoreSgroupTypes, 0, ignoreSgroupTypes, 0, differ.ignoreSgroupTypes.length);
	}

	/**
	 * Compares the given molecules.
	 * 
	 * Molecule comment and input format are compared unless they are ignored.
	 * 
	 * Compares Sgroup count and Sgroup graphs. S-group ignore settings
	 * are taken into account.
	 * 
	 * @param oThis {@link beldetia.struc.Molecule}
	 * @param oThat {@link beldetia.struc.Molecule}
	 * 
	 * @return The first difference between the two molecules.
	 */
	@Override
	public DifferenceObject diffStopFirst(MoleculeGraph oThis, MoleculeGraph oThat) {
		
		// Checked before any comparison, so while this flag is set every call fails, even for
		// identical molecules.
		if (ignoreSgroupExpansionState) {
			throw new RuntimeException("Ignore S-group expansion state is not implemented yet.");
		}
		
		// Differences found by the parent graph comparison take priority, and the molecule-level
		// checks run only after it returns null.
		DifferenceObject differenceObject = super.diffStopFirst(oThis, oThat);
		if (differenceObject != null) {
			return differenceObject;
		}
		
		if (oThis.isMolecule() && oThat.isMolecule()) {
			
			Molecule m1 = (Molecule)oThis;
	        Molecule m2 = (Molecule)oThat;
	        
	        if (!ignoreComment) {
	        	differenceObject = compareComment(m1, m2);
	        	if (differenceObject != null) {
	        		return differenceObject;
	        	}
        	}
	        
			if (!ignoreInputFormat) {
				differenceObject = compareInputFormat(m1, m2);
				if (differenceObject != null) {
					return differenceObject;
				}
			}
			
			// Turning this flag on skips every S-group check, not just the count check. Example:
			// m1 has three S-groups, one of an ignored type, and m2 has two of non-ignored types,
			// so both counts are 2 and the comparison goes on.
			if (!ignoreSgroupCount) {
				
				Sgroup notIgnoredSgroupsM1[] = findNotIgnoredSgroups(m1);
				Sgroup notIgnoredSgroupsM2[] = findNotIgnoredSgroups(m2);
			
				if (notIgnoredSgroupsM1.length != notIgnoredSgroupsM2.length) {
		        	return new SimpleDifference(m1, m2, DifferUtils.getAttributeDifferenceString("not ignored S-group count", notIgnoredSgroupsM1.length, notIgnoredSgroupsM2.length));
		        }
				
				// Pairing by index in compareSgroups relies on the equal lengths checked just
				// above.
				if (!ignoreSgroups) {
					differenceObject = compareSgroups(notIgnoredSgroupsM1, notIgnoredSgroupsM2);
					if (differenceObject != null) {
						return differenceObject;
					}
				}
			}
		} else if (oThis.isMolecule() || oThat.isMolecule()) {
			
			String attributeM1 = oThis.isMolecule() ? "Molecule" : "not Molecule";
			String attributeM2 = oThat.isMolecule() ? "Molecule" : "not Molecule";
						
			return new SimpleDifference(oThis, oThat, DifferUtils.getAttributeDifferenceString("data type", attributeM1, attributeM2));
			
		}
		
		return null;
	}
	
	private DifferenceObject compareInputFormat(Molecule m1, Molecule m2) {
        // Two null formats count as equal. Exactly one null counts as a difference, which the
        // final branch reports.
        if (m1.getInputFormat() == null && m2.getInputFormat() == null) {
        	return null;
        } else if (m1.getInputFormat() != null && m2.getInputFormat() != null) {
	        if (!m1.getInputFormat().equals(m2.getInputFormat())) {
	        	return new SimpleDifference(m1, m2, DifferUtils.getAttributeDifferenceString("input format", m1.getInputFormat(), m2.getInputFormat()));
	        }
	        return null;
        } else {
        	return new SimpleDifference(m1, m2, DifferUtils.getAttributeDifferenceString("input format", m1.getInputFormat(), m2.getInputFormat()));
        }	        
	}

	protected void ignoreInputFormat(boolean ignoreInputFormat) {
		this.ignoreInputFormat = ignoreInputFormat;
	}

	private DifferenceObject compareComment(Molecule m1, Molecule m2) {

        // Uses the same null rules as compareInputFormat: both null is equal, and exactly one null
        // is a difference.
        if (m1.getComment() == null && m2.getComment() == null) {
        	return null;
        } else if (m1.getComment() != null && m2.getComment() != null) {
        	if (!m1.getComment().equals(m2.getComment())) {
        		return new SimpleDifference(m1, m2, DifferUtils.getAttributeDifferenceString("comment", m1.getComment(), m2.getComment()));
	        }
        	return null;
        }
        else {
        	return new SimpleDifference(m1, m2, DifferUtils.getAttributeDifferenceString("comment", m1.getComment(), m2.getComment()));
        }
	}
	
	protected void ignoreComment(boolean ignoreComment) {
		this.ignoreComment = ignoreComment;
	}
	
	private Sgroup[] findNotIgnoredSgroups(Molecule m) {

		List<Sgroup> sgroups = new ArrayList<Sgroup>();
	    
	    for (int i = 0; i < m.getSgroupCount(); i++) {
	        // Keeps the molecule's own S-group order, which compareSgroups uses to pair the
	        // groups.
	        if (!ignoreSgroupTypes[m.getSgroup(i).getType()]) {
	        	sgroups.add(m.getSgroup(i));
	        }
	    }
	    
	    return sgroups.toArray(new Sgroup[sgroups.size()]);
	}
	
	/**
	 * Groups are paired strictly by position, so the same S-groups listed in a different order are
	 * reported as a difference.
	 */
	private DifferenceObject compareSgroups(Sgroup[] s1, Sgroup[] s2) {
		for (int i = 0; i < s1.length; i++) {
        		
    		Sgroup sgroup1 = s1[i];
    		Sgroup sgroup2 = s2[i];
    		
    		String diff = getSgroupDiffer().diff(sgroup1, sgroup2);
    		
			// An empty string from the S-group differ counts as no difference.
			if(diff != null && !diff.isEmpty()) {
				return new SimpleDifference(sgroup1, sgroup2, diff);
			}
    		
    		if (!ignoreSgroupGraph) {
    			DifferenceObject differenceObject = compareSgroupGraph(sgroup1, sgroup2);
    			if (differenceObject != null) {
    				return differenceObject;
    			}
    		}
    		
    		// The superatom check runs only when both groups are superatom S-groups. Mixed pairs
    		// are left to the attribute and graph checks.
    		if (!ignoreSuperatom && sgroup1 instanceof SuperatomSgroup && sgroup2 instanceof SuperatomSgroup) {
    			DifferenceObject differenceObject = compareSuperatom((SuperatomSgroup)sgroup1, (SuperatomSgroup)sgroup2);
    			if (differenceObject != null) {
    				return differenceObject;
    			}
    		}
				    		
		}
		return null;
	}
	
	/**
	 * Passing true marks every type as ignored, so both not-ignored counts become 0 and no
	 * S-groups are compared. Passing false leaves the per-type flags unchanged.
	 */
	protected void ignoreSgroups(boolean ignoreSgroups) {
		this.ignoreSgroups = ignoreSgroups;
		
		if (ignoreSgroups) {
			for (int i = 0; i < ignoreSgroupTypes.length; i++) {
				ignoreSgroupTypes[i] = true;
			}	
		}
	}
	
	/**
	 * Un-ignoring any one type also clears ignoreSgroups, so the groups that remain are compared
	 * pairwise again.
	 */
	protected void ignoreSgroups(int sgroupType, boolean ignore) {
		ignoreSgroupTypes[sgroupType] = ignore;
		
		if (!ignore) {
			ignoreSgroups = false;
		}
	}
	
	protected void ignoreSgroupCount(boolean ignore) {
		this.ignoreSgroupCount = ignore;
	}
	
	private DifferenceObject compareSgroupGraph(Sgroup sgroup1, Sgroup sgroup2) {
		
		// When both groups are contracted superatoms, their S-group graphs get the full parent
		// graph comparison. All other pairs compare only their atom and bond arrays.
		if (sgroup1 instanceof SuperatomSgroup && sgroup2 instanceof SuperatomSgroup &&
			((SuperatomSgroup)sgroup1).isContracted() && ((SuperatomSgroup)sgroup2).isContracted()	) {
				
			DifferenceObject differenceObject = super.diffStopFirst(sgroup1.getSgroupGraph(), sgroup2.getSgroupGraph());
			if (differenceObject != null) {
				return differenceObject;
    		}

			return null;	
				
		} else {
							
			MoleculeGraph sgroupGraph1 = sgroup1.getSgroupGraph();
			MoleculeGraph sgroupGraph2 = sgroup2.getSgroupGraph();
			
			String diff = SgroupAtomBondDiffer.compareAtomArrays(sgroupGraph1.getAtomArray(), sgroupGraph2.getAtomArray(), "S-group atoms");					
			// Any non-null result counts as a difference here, even an empty string, unlike the
			// checks in compareSgroups and compareSuperatom.
			if(diff != null) {
				return new SimpleDifference(sgroup1, sgroup2, diff);
			}
							
			diff = SgroupAtomBondDiffer.compareBondArrays(sgroupGraph1.getBondArray(), sgroupGraph2.getBondArray(), "S-group bonds");
			if(diff != null) {
				return new SimpleDifference(sgroup1, sgroup2, diff);
			}
					
		}
		
		return null;
	}
	
	protected void ignoreSgroupGraph(boolean ignore) {
		this.ignoreSgroupGraph = ignore;
	}
	
	private DifferenceObject compareSuperatom(SuperatomSgroup sgroup1, SuperatomSgroup sgroup2) {
		
		// Expanded superatoms get the full atom comparison from atomDiffer. Contracted ones are
		// compared through SgroupAtomBondDiffer.compareAtoms instead.
		if(sgroup1.isExpanded() && sgroup2.isExpanded()) {
			
			String diff = atomDiffer.diff(sgroup1.getSuperAtom(), sgroup2.getSuperAtom());
			
			if(diff != null && !diff.isEmpty()) {
				return new SimpleDifference(sgroup1.getSuperAtom(), sgroup2.getSuperAtom(), diff);
			}
				
		} else if (!sgroup1.isExpanded() && !sgroup2.isExpanded()) {
			
			String diff = SgroupAtomBondDiffer.compareAtoms(sgroup1.getSuperAtom(), sgroup2.getSuperAtom(), "superatom S-group superatom");
        	if (diff != null && !diff.isEmpty()) {
        		return new SimpleDifference(sgroup1.getSuperAtom(), sgroup2.getSuperAtom(), diff);
        	}
	        				        			
		} else {
			// Reached only when exactly one of the two superatoms is expanded. Earlier checks in
			// compareSgroups are expected to have returned a difference before this point.
			throw new RuntimeException("Superatom S-groups are in different expansion state which must have been recognized earlier.");
		}
        		
		return null;
	}
	
	protected void ignoreSuperatom(boolean ignore) {
		this.ignoreSuperatom = ignore;
	}
	
	@Override
	protected void setSgroupDiffer(SgroupDiffer sgroupDiffer) {
		this.sgroupDiffer = sgroupDiffer;
	}
	
	/**
	 * Creates a DefaultSgroupDiffer on first use and reuses it on later calls.
	 */
	protected SgroupDiffer getSgroupDiffer() {
		if(this.sgroupDiffer == null) {
			sgroupDiffer = new DefaultSgroupDiffer();
		}
		return sgroupDiffer;
	}
}
