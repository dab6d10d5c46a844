/*
 * Records which way a connection atom points relative to the two bridges of a bicyclic system, in
 * a form that survives renumbering of atoms. The constructor ranks the two bridge arrays by the
 * highest index any of their atoms has in the forefather graph. It stores the orientation relative
 * to the array that was higher at that moment. getStereoValue works out which array is higher now
 * and translates back to the public constants. write and read stream the fields in the same order,
 * and toString and compareTo work on the current indexes.
 */
package beldetia.struc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class BicycloStereoDescriptor {

    /**
     * Internal values kept in innerStereo: they name a bridge array by field (bridge1 or bridge2),
     * not by its current index rank as the public constants do.
     */
    private static final int TOWARDS_BRIDGE_1 = 1;
    private static final int TOWARDS_BRIDGE_2 = 2;
    public static final int TOWARDS_HIGHER_BRIDGE = 4;
    public static final int TOWARDS_LOWER_BRIDGE = 5;
    public static final int TOWARDS_EITHER_BRIDGE = 6;

    private int innerStereo;
    private MolAtom connectionAtom;
    /**
     * bridge1 is the higher-indexed bridge at construction time and bridge2 the lower one; the
     * pair is never reordered afterwards, even if atom indexes change.
     */
    MolAtom[] bridge1;
    MolAtom[] bridge2;

    BicycloStereoDescriptor() {
    }

    public BicycloStereoDescriptor(MolAtom connectionAtom, int stereoType, MolAtom[] bridgeAtoms1, MolAtom[] bridgeAtoms2) {
        this.connectionAtom = connectionAtom;
        bridge1 = getHigherIndexed(bridgeAtoms1, bridgeAtoms2);
        bridge2 = getLowerIndexed(bridgeAtoms1, bridgeAtoms2);
        // Only the three public constants are accepted; anything else, including the private
        // values 1 and 2, throws.
        switch (stereoType) {
            case TOWARDS_HIGHER_BRIDGE:
                innerStereo = TOWARDS_BRIDGE_1;
                break;
            case TOWARDS_LOWER_BRIDGE:
                innerStereo = TOWARDS_BRIDGE_2;
                break;
            case TOWARDS_EITHER_BRIDGE:
                innerStereo = TOWARDS_EITHER_BRIDGE;
                break;
            default:
                throw new IllegalArgumentException("Invalid stereo");
        }
    }

    public MolAtom getConnectionAtom() {
        return connectionAtom;
    }

    public int getConnectionAtomIndex() {
        return connectionAtom.getParent().getForefather().indexOf(connectionAtom);
    }

    public int getStereoValue() {
        // The test below compares references, asking whether bridge1 is still the higher array. If
        // renumbering has made bridge2 the higher one, the stored direction is read the other way:
        // innerStereo TOWARDS_BRIDGE_1 then reports TOWARDS_LOWER_BRIDGE.
        if (innerStereo == TOWARDS_EITHER_BRIDGE) {
            return TOWARDS_EITHER_BRIDGE;
        } else if (bridge1 == getHighBridgeAtoms()) {
            if (innerStereo == TOWARDS_BRIDGE_1) {
                return TOWARDS_HIGHER_BRIDGE;
            } else {
                return TOWARDS_LOWER_BRIDGE;
            }
        } else {
            if (innerStereo == TOWARDS_BRIDGE_1) {
                return TOWARDS_LOWER_BRIDGE;
            } else {
                return TOWARDS_HIGHER_BRIDGE;
            }
        }
    }

    public MolAtom[] getHighBridgeAtoms() {
        return getHigherIndexed(bridge1, bridge2);
    }

    public MolAtom[] getLowBridgeAtoms() {
        return getLowerIndexed(bridge1, bridge2);
    }

    public int[] getHighBridgeAtomIndexes() {
        return getBridgeIndexes(getHighBridgeAtoms());
    }

    public int[] getLowBridgeAtomIndexes() {
        return getBridgeIndexes(getLowBridgeAtoms());
    }

    /**
     * Ties on the highest index go to array2 here and to array1 in getLowerIndexed, so for two
     * distinct arrays the two methods pick different ones.
     */
    private MolAtom[] getHigherIndexed(MolAtom[] array1, MolAtom[] array2) {
        if (getHighestIndexOfBridge(array1) > getHighestIndexOfBridge(array2)) {
            return array1;
        } else {
            return array2;
        }
    }

    private MolAtom[] getLowerIndexed(MolAtom[] array1, MolAtom[] array2) {
        if (getHighestIndexOfBridge(array1) > getHighestIndexOfBridge(array2)) {
            return array2;
        } else{
            return array1;    
        }
    }
    
    /**
     * Bridges are ranked by their single highest atom index: {3, 7} outranks {5, 6} because 7 > 6.
     * An empty bridge fails at bridgeIndexes[0].
     */
    private int getHighestIndexOfBridge(MolAtom[] bridge) {
        int[] bridgeIndexes = getBridgeIndexes(bridge);
        int highestIndex = bridgeIndexes[0];
        
        for (int i = 1; i < bridgeIndexes.length; i++) {
            int index = bridgeIndexes[i];
            
            if (index > highestIndex) {
                highestIndex = index;
            }    
        }  
        return highestIndex;
    }

    private int[] getBridgeIndexes(MolAtom[] bridge) {
        int[] bridgeIndexes = new int[bridge.length];
        
        for (int i = 0; i < bridgeIndexes.length; i++) {
            // Indexes are positions in getForefather() of each atom's parent graph, not in the
            // parent itself.
            MoleculeGraph mg = bridge[i].getParent();
            bridgeIndexes[i] = mg.getForefather().indexOf(bridge[i]);
        }

        return bridgeIndexes;
    }

    void read(ObjectInputStream ois, MoleculeGraph parent) throws IOException, ClassNotFoundException {
        innerStereo = ois.readInt();
        connectionAtom = (MolAtom)ois.readObject();
        bridge1 = readAtoms(ois, parent);
        bridge2 = readAtoms(ois, parent);
    }

    private MolAtom[] readAtoms(ObjectInputStream ois, MoleculeGraph parent) throws IOException, ClassNotFoundException {
        int count = ois.readInt();
        MolAtom[] atoms = new MolAtom[count];
        for (int i = 0; i < count; i++) {
            atoms[i] = (MolAtom)ois.readObject();
        }
        return atoms;
    }

    void write(ObjectOutputStream oos) throws IOException {
        oos.writeInt(innerStereo);
        oos.writeObject(getConnectionAtom());
        writeAtoms(oos, bridge1);
        writeAtoms(oos, bridge2);
    }

    private void writeAtoms(ObjectOutputStream oos, MolAtom[] atoms) throws IOException {
        // A null bridge is written as count 0, so it reads back as an empty array.
        int count = atoms != null ? atoms.length : 0;
        oos.writeInt(count);
        if (count > 0) {
            for (int i = 0; i < atoms.length; i++) {
                oos.writeObject(atoms[i]);
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(getConnectionAtomIndex());
        sb.append(", ");

        // getStereoValue returns only these three values, so exactly one label is appended.
        // Example output: [0, THB, [2 3 ], [5 6 ]], with the low bridge first and each index
        // followed by a space.
        switch (getStereoValue()) {
            case TOWARDS_HIGHER_BRIDGE:
                sb.append("THB, ");
                break;
            case TOWARDS_LOWER_BRIDGE:
                sb.append("TLB, ");
                break;
            case TOWARDS_EITHER_BRIDGE:
                sb.append("TEB, ");
                break;
        }

        sb.append("[");
        int[] bridgeIndexes = getLowBridgeAtomIndexes();
        Arrays.sort(bridgeIndexes);
        for (int idx : bridgeIndexes) {
            sb.append(Integer.toString(idx));
            sb.append(" ");
        }
        sb.append("], [");
        bridgeIndexes = getHighBridgeAtomIndexes();
        Arrays.sort(bridgeIndexes);
        for (int idx : bridgeIndexes) {
            sb.append(Integer.toString(idx));
            sb.append(" ");
        }
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Sorts both arguments in place, so the order of atoms within a bridge is ignored; callers
     * pass fresh arrays from getBridgeIndexes, so no stored state changes.
     */
    private boolean equalsArrays(int[] a, int[] b) {
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    /**
     * An equality test on current indexes: two descriptors match when the stereo value, both
     * bridge index sets and the connection atom index all agree.
     */
    public boolean compareTo(BicycloStereoDescriptor bsd) {
        return this.getStereoValue() == bsd.getStereoValue()
                && equalsArrays(getHighBridgeAtomIndexes(), bsd.getHighBridgeAtomIndexes())
                && equalsArrays(getLowBridgeAtomIndexes(), bsd.getLowBridgeAtomIndexes())
                && this.getConnectionAtomIndex() == bsd.getConnectionAtomIndex();
    }
}
