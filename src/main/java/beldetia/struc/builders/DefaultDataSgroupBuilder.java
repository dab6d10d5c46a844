/*
 * Builds one DataSgroup over a given Molecule. Most setters pass their value straight on to that
 * DataSgroup, and the enum-based ones first turn the value into an ordinal or an operator string.
 * addAtom grows its atom and bond sets. addDataSgroupToMolecule registers it with the molecule,
 * and also as a child of the parent Sgroup when one was given. Placement starts as absolute in
 * both constructors.
 */
package beldetia.struc.builders;

import beldetia.core.builders.DataSgroupBuilder;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;

import java.util.Collection;

public class DefaultDataSgroupBuilder implements DataSgroupBuilder<Integer> {
    private transient DataSgroup dataSgroup;
    private transient Molecule molecule;
    /**
     * Optional parent Sgroup, which stays null when the one-argument constructor is used.
     */
    private transient Sgroup sgroup;

    public DefaultDataSgroupBuilder(Molecule mol) {
        dataSgroup = new DataSgroup(mol);
        molecule   = mol;
        // Absolute placement is the default, and setPlacement(false) can change it.
        setPlacement(true);
    }

    public DefaultDataSgroupBuilder(Molecule mol, Sgroup sgroup) {
        dataSgroup = new DataSgroup(mol);
        molecule   = mol;
        this.sgroup= sgroup;
        setPlacement(true);
    }

    /**
     * atomIndex is an index into the molecule, and an atom already in the group is ignored. After
     * a new atom is added, each of its bonds whose other end is already a member gets added too.
     * So bonds between members are picked up whatever the order of the calls. For example, if
     * bonded atoms 1 and 2 are added in that order, the bond is added while atom 2 is being added.
     */
    public void addAtom(Integer atomIndex) {
        final MolAtom ma = molecule.getAtom(atomIndex);
        if (dataSgroup.indexOf(ma) < 0) {
            dataSgroup.add(ma);
            for (int i = 0; i < ma.getBondCount(); i++) {
                final MolBond mb = ma.getBond(i);
                final MolAtom oma = mb.getOtherAtom(ma);
                if (dataSgroup.hasAtom(oma) && (!dataSgroup.getSgroupGraph().contains(mb))) {
                    dataSgroup.add(mb);
                }
            }
        }
    }

    public void setName(String name) {
        dataSgroup.setFieldName(name);
    }
    
    public void setContext(ContextType context) {
        // Stores the context as the enum's ordinal, so FRAGMENT becomes 4. A null context throws
        // NullPointerException at the switch.
        switch (context) {
            case ATOM:
                dataSgroup.setContext(ContextType.ATOM.ordinal());
                break;
            case BOND:
                dataSgroup.setContext(ContextType.BOND.ordinal());
                break;
            case SINGLEBOND:
                dataSgroup.setContext(ContextType.SINGLEBOND.ordinal());
                break;
            case DOUBLEBOND:
                dataSgroup.setContext(ContextType.DOUBLEBOND.ordinal());
                break;
            case FRAGMENT:
                dataSgroup.setContext(ContextType.FRAGMENT.ordinal());
                break;
            case GROUP:
                dataSgroup.setContext(ContextType.GROUP.ordinal());
                break;
         }
    }
    
    public void setPlacement(boolean absolute) {
        dataSgroup.setAbsolutePlacement(absolute);
    }
    
    
    public void setUnits(String units) {
        dataSgroup.setUnits(units);
    }
    
    public void setTag(char tag) {
        dataSgroup.setTag(tag);
    }
    
    public void setQueryOperator(OperatorType operatorType) {
        // Converts the operator into its text form, for example LESSGREATER into "<>" and BETWEEN
        // into "between".
        switch (operatorType) {
            case LESS:
                dataSgroup.setQueryOp("<");
                break;
            case GREATER:
                dataSgroup.setQueryOp(">");
                break;
            case LESSOREQUAL:
                dataSgroup.setQueryOp("<=");
                break;
            case GREATEROREQUAL:
                dataSgroup.setQueryOp(">=");
                break;
            case LESSGREATER:
                dataSgroup.setQueryOp("<>");
                break;
            case BETWEEN:
                dataSgroup.setQueryOp("between");
                break;
            case LIKE:
                dataSgroup.setQueryOp("like");
                break;
            case CONTAINS:
                dataSgroup.setQueryOp("contains");
                break;
            case EQUALS:
                dataSgroup.setQueryOp("=");
                break;
        }
    }
    
    /**
     * A newline follows each value, so ["a","b"] becomes "a\nb\n", and an empty collection gives
     * an empty string.
     */
    public void setValues(Collection<String> values) {
        final StringBuffer sb = new StringBuffer("");
        for (String str : values) {
            sb.append(str);
            sb.append("\n");
        }
        dataSgroup.setData(sb.toString());
    }
    
    /**
     * Both branches add the group to the molecule with the same flag. A group with a parent is
     * linked as that parent's child first.
     */
    public void addDataSgroupToMolecule() {
        if (sgroup==null) {
            molecule.addSgroup(dataSgroup, true);
        } else {
            sgroup.addChildSgroup(dataSgroup);
            molecule.addSgroup(dataSgroup, true);
        }
    }
    /**
     * Sets the label position one axis at a time.
     */
    public void setCoordinates(double x, double y) {
        dataSgroup.setX(x);
        dataSgroup.setY(y);
    }
}
