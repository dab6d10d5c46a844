/*
 * Finds pairs of active atoms joined by a chain of rigid parts and turns each pair into an axial
 * or cis/trans stereo descriptor. calculateAXCTStereoDescriptors runs a depth-first search over
 * rigid parts from each active atom and records every path that ends on another active atom. For
 * each path, the neighbours outside the end parts form two stereo-active parts, and these are
 * ordered. A ligand direction from the path start is then carried through each part's transform
 * and compared with the far end's reference ligand in a four-point frame. The molecule,
 * invariants, active-atom set and rigid parts are set once in the constructor and shared by every
 * step.
 */
package beldetia.core.calculations.stereo;

import beldetia.common.util.IntVector;
import beldetia.struc.AxialStereoDescriptor;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.CisTransStereoDescriptor;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.StereoActivePart;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;

class AXCTStereoDetection {
   MoleculeGraph molecule;
   BitSet activeAtoms;
   int[] graphInvariants;
   /**
    * Computed once per instance and searched on every step of the path walk.
    */
   RigidPart[] rigidParts;
   /**
    * Null lets both axial and cis/trans descriptors through; AXIAL or CISTRANS allows only that
    * kind.
    */
   CIPStereoDescriptorIface.CIPType descriptorType = null;

   public AXCTStereoDetection(MoleculeGraph m, BitSet aac, int[] grinvs) {
      this.molecule = m;
      this.activeAtoms = aac;
      this.graphInvariants = grinvs;
      this.rigidParts = RigidPartDetection.detectRigidParts(m);
   }

   public AXCTStereoDetection(MoleculeGraph m, BitSet aac, int[] grinvs, CIPStereoDescriptorIface.CIPType type) {
      this.molecule = m;
      this.activeAtoms = aac;
      this.graphInvariants = grinvs;
      this.rigidParts = RigidPartDetection.detectRigidParts(m);
      // Any type other than AXIAL or CISTRANS is stored as null, so it does not filter anything.
      this.descriptorType = type == CIPStereoDescriptorIface.CIPType.AXIAL || type == CIPStereoDescriptorIface.CIPType.CISTRANS ? type : null;
   }

   public void calculateAXCTStereoDescriptors(HashSet<CIPStereoDescriptorIface> stereoDescriptors) {
      // Every active atom starts its own search, so a pair of active atoms can be reached from
      // either end and each path found is evaluated.
      for(int i = this.activeAtoms.nextSetBit(0); i >= 0; i = this.activeAtoms.nextSetBit(i + 1)) {
         ArrayList<Path> activeAtomPairList = new ArrayList();
         this.findActiveAtomPairs(i, activeAtomPairList, new Path(i));
         if (activeAtomPairList.size() > 0) {
            this.calculateStereoValue(activeAtomPairList, stereoDescriptors);
         }
      }

   }

   private void calculateStereoValue(ArrayList<Path> pairs, HashSet<CIPStereoDescriptorIface> stereoDescriptors) {
      for (Path path : pairs) {
         AxialStereoDescriptor axialStereoDescriptor = null;
         CisTransStereoDescriptor cisTransStereoDescriptor = null;
         // Ligands are the end atom's neighbours that lie outside the rigid part touching that
         // end, so atoms inside the chain are never counted as ligands.
         int[] ligands = this.getStereoActivePartLigands(path.firstAtom, (RigidPart)path.connectingRigidParts.get(0), this.molecule);
         int[] ligandsOfLastStereoActivePart = this.getStereoActivePartLigands(path.lastAtom(), path.lastRigidPart(), this.molecule);
         // An end with no outside ligand and no implicit hydrogen gives no descriptor.
         if (this.isAXCTStereoCenter(path.firstAtom, ligands) && this.isAXCTStereoCenter(path.lastAtom(), ligandsOfLastStereoActivePart)) {
            StereoActivePart firstStereoActivePart = new StereoActivePart(path.firstAtom, ligands);
            StereoActivePart secondStereoActivePart = new StereoActivePart(path.lastAtom(), ligandsOfLastStereoActivePart);
            // The swap puts the part with the larger getMaxValue first. For example, maxima 3 and
            // 7 give true and a swap. If both ends have no ligands (both maxima
            // Integer.MIN_VALUE), the part whose atom has the higher index ends up first.
            if (this.checkPrimaryStereoActivePart(firstStereoActivePart, secondStereoActivePart)) {
               StereoActivePart swap = firstStereoActivePart;
               firstStereoActivePart = secondStereoActivePart;
               secondStereoActivePart = swap;
            }

            // an even number of rigid parts between the two ends gives axial, an odd number cis/trans stereo
            if (path.connectingRigidParts.size() % 2 == 0) {
               // With 2 parts this branch is taken, while 1 or 3 parts take the cis/trans branch;
               // descriptorType can suppress either kind.
               if (this.descriptorType != CIPStereoDescriptorIface.CIPType.CISTRANS) {
                  axialStereoDescriptor = new AxialStereoDescriptor(this.calculateAxialValue(path, this.molecule, firstStereoActivePart, secondStereoActivePart), path.centerAtom(), firstStereoActivePart, secondStereoActivePart);
               }
            } else if (this.descriptorType != CIPStereoDescriptorIface.CIPType.AXIAL) {
               cisTransStereoDescriptor = new CisTransStereoDescriptor(this.calculateCisTransValue(path, this.molecule, firstStereoActivePart, secondStereoActivePart), firstStereoActivePart, secondStereoActivePart);
            }

            if (axialStereoDescriptor != null || cisTransStereoDescriptor != null) {
               // At most one of the two is non-null here, because the branches above are
               // exclusive.
               stereoDescriptors.add((CIPStereoDescriptorIface)(axialStereoDescriptor != null ? axialStereoDescriptor : cisTransStereoDescriptor));
            }
         }
      }

   }

   private boolean isAXCTStereoCenter(int atomIndex, int[] ligands) {
      // An end counts if it has at least one outside ligand or at least one implicit hydrogen.
      return ligands.length > 0 || this.molecule.getAtom(atomIndex).getImplicitHcount() > 0;
   }

   private boolean checkPrimaryStereoActivePart(StereoActivePart sap1, StereoActivePart sap2) {
      int firstMaxGRINV = StereoCalculations.getMaxValue(sap1.getLigands());
      int secondMaxGRINV = StereoCalculations.getMaxValue(sap2.getLigands());
      // -2147483648 is Integer.MIN_VALUE, so the index tie-break applies only when both maxima
      // equal it.
      return firstMaxGRINV < secondMaxGRINV || firstMaxGRINV == -2147483648 && secondMaxGRINV == -2147483648 && sap1.getStereoActiveAtom() < sap2.getStereoActiveAtom();
   }

   public CIPStereoDescriptorIface.CIPValue.AxialStereoValue calculateAxialValue(Path path, MoleculeGraph molecule, StereoActivePart sap1, StereoActivePart sap2) {
      // A flagged bond at either end short-circuits to WIGGLY before any geometry is read.
      if (!this.hasWiggly(sap1, molecule) && !this.hasWiggly(sap2, molecule)) {
         int oldAtom = path.firstAtom;
         // The ordering swap may have put the path's starting part second, so it is picked by atom
         // index here.
         StereoActivePart firstSAP = sap1.getStereoActiveAtom() == oldAtom ? sap1 : sap2;
         DPoint3 vector = this.getLigandVector(molecule, firstSAP);

         // carry the ligand vector along the path through each rigid part
         for (RigidPart part : path.connectingRigidParts) {
            // Each step moves from the atom where the path enters a part to its opposite atom, so
            // the vector ends up expressed at the far end of the chain.
            int newAtom = part.getOppositeAtom(oldAtom);
            part.transform(vector, oldAtom, newAtom);
            oldAtom = newAtom;
         }

         // Slots 1 and 2 hold the two stereo atoms; slots 0 and 3 hold the two ligand points.
         DPoint3[] coordinates = this.getReferenceFrameCoords(path, molecule, sap1, sap2, vector);
         // When both ends have ligands, slot 3 minus slot 2 and slot 0 minus slot 1 are the ligand
         // directions at sap2 and sap1, and slot 1 minus slot 2 is the axis. Slot 2 is read as
         // helpVector before slot 1 is changed, and slot 2 itself is never modified.
         coordinates[3].subtract(coordinates[2]);
         DPoint3 depictedDirection = coordinates[3];
         coordinates[0].subtract(coordinates[1]);
         DPoint3 secondHelpVector = coordinates[0];
         DPoint3 helpVector = coordinates[2];
         coordinates[1].subtract(coordinates[2]);
         return StereoCalculations.calculateValue(depictedDirection, secondHelpVector, helpVector, coordinates[1]);
      } else {
         return CIPStereoDescriptorIface.CIPValue.AxialStereoValue.WIGGLY;
      }
   }

   /**
    * The path-start end gets its own position plus the transported vector. The other end
    * contributes the point of its chosen ligand, so sap1 always maps to slots 0 and 1 and sap2 to
    * slots 2 and 3.
    */
   private DPoint3[] getReferenceFrameCoords(Path path, MoleculeGraph molecule, StereoActivePart sap1, StereoActivePart sap2, DPoint3 vector) {
      DPoint3[] coordinates = new DPoint3[4];
      coordinates[1] = molecule.getAtom(sap1.getStereoActiveAtom()).getLocation();
      coordinates[2] = molecule.getAtom(sap2.getStereoActiveAtom()).getLocation();
      if (path.firstAtom == sap1.getStereoActiveAtom()) {
         this.generateCoordinatesFromSAP(molecule, sap2, vector, coordinates, 0, 1, 3);
      } else {
         this.generateCoordinatesFromSAP(molecule, sap1, vector, coordinates, 3, 2, 0);
      }

      return coordinates;
   }

   /**
    * Slot firstD1 becomes a copy of slot firstD2 shifted by the vector. Slot firstD3 is the
    * getMaxValue ligand's point when ligands exist; otherwise it is a copy of slot firstD2 moved
    * by the implicit-hydrogen direction in 3D, or by a wedge z offset in 2D.
    */
   private void generateCoordinatesFromSAP(MoleculeGraph molecule, StereoActivePart stereoActivePart, DPoint3 vector, DPoint3[] coordinates, int firstD1, int firstD2, int firstD3) {
      coordinates[firstD1] = (DPoint3)coordinates[firstD2].clone();
      coordinates[firstD1].add(vector);
      int maxGrinvLignad;
      if (stereoActivePart.getLigands().length == 0) {
         coordinates[firstD3] = (DPoint3)coordinates[firstD2].clone();
         if (molecule.getDim() == 3) {
            this.addImplicitHcoord(coordinates[firstD3], molecule.getAtom(stereoActivePart.getStereoActiveAtom()));
         } else {
            this.convertWedges(-1, coordinates[firstD3], stereoActivePart, molecule);
         }
      } else {
         maxGrinvLignad = StereoCalculations.getMaxValue(stereoActivePart.getLigands());
         coordinates[firstD3] = molecule.getAtom(maxGrinvLignad).getLocation();
         this.convertWedges(maxGrinvLignad, coordinates[firstD3], stereoActivePart, molecule);
      }

   }

   /**
    * Only 2D molecules are changed, by turning the wedge code of the bond to the chosen ligand
    * into a depth. An index of -1 passes a null bond to convertWedge.
    */
   private void convertWedges(int maxGrinvLignad, DPoint3 vector, StereoActivePart stereoActivePart, MoleculeGraph molecule) {
      if (molecule.getDim() == 2) {
         MolAtom stereoActiveAtom = molecule.getAtom(stereoActivePart.getStereoActiveAtom());
         MolBond b = null;
         if (maxGrinvLignad >= 0) {
            b = stereoActiveAtom.getBondTo(molecule.getAtom(maxGrinvLignad));
         }

         int wedge = StereoCalculations.convertWedge(stereoActiveAtom, b);
         // Code 16 sets z to +10 and code 32 sets it to -10; any other code leaves z as it is.
         if (wedge == 16) {
            vector.z = 10.0;
         } else if (wedge == 32) {
            vector.z = -10.0;
         }
      }

   }

   private boolean hasWiggly(StereoActivePart sap, MoleculeGraph molecule) {
      int[] ligands = sap.getLigands();
      MolAtom stereoActiveAtom = molecule.getAtom(sap.getStereoActiveAtom());

      for(int i = 0; i < ligands.length; ++i) {
         MolBond connBond = stereoActiveAtom.getBondTo(molecule.getAtom(ligands[i]));
         // A bond whose stereo flag seen from this atom equals 48 marks the whole part as wiggly.
         if (connBond.getStereo1(stereoActiveAtom) == 48) {
            return true;
         }
      }

      return false;
   }

   private int[] getStereoActivePartLigands(int atom, RigidPart rigidPart, MoleculeGraph molecule) {
      MolAtom activeAtom = molecule.getAtom(atom);
      IntVector saLigands = new IntVector(4);

      // Bonds are visited in reverse order, so ligands come out in reverse bond order; a neighbour
      // inside rigidPart is left out.
      for(int i = activeAtom.getBondCount() - 1; i > -1; --i) {
         if (!rigidPart.containsAtom(molecule.indexOf(activeAtom.getLigand(i)))) {
            saLigands.add(molecule.indexOf(activeAtom.getLigand(i)));
         }
      }

      return saLigands.toArray();
   }

   private CIPStereoDescriptorIface.CIPValue.CisTransStereoValue calculateCisTransValue(Path path, MoleculeGraph molecule, StereoActivePart sap1, StereoActivePart sap2) {
      if (!this.hasWiggly(sap1, molecule) && !this.hasWiggly(sap2, molecule)) {
         int oldAtom = path.firstAtom;
         StereoActivePart firstSAP = sap1.getStereoActiveAtom() == oldAtom ? sap1 : sap2;
         DPoint3 vector = this.getLigandVector(molecule, firstSAP);
         // A zero vector, for example at an end with no ligands in 2D with no wedge code set,
         // cannot define a side, so the result is UNKNOWN.
         if (vector.x == 0.0 && vector.y == 0.0 && vector.z == 0.0) {
            return CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.UNKNOWN;
         } else {
            for (RigidPart part : path.connectingRigidParts) {
               int newAtom = part.getOppositeAtom(oldAtom);
               part.transform(vector, oldAtom, newAtom);
               oldAtom = newAtom;
            }

            DPoint3[] coordinates = this.getReferenceFrameCoords(path, molecule, sap1, sap2, vector);
            // Slot 0 and slot 1 give A and B on the sap1 side; slot 2 and slot 3 give C and D on
            // the sap2 side.
            return calcCisTransStereoFromCoordinates(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
         }
      } else {
         return CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.WIGGLY;
      }
   }

   private DPoint3 getLigandVector(MoleculeGraph molecule, StereoActivePart stereoActivePart) {
      MolAtom stereoActiveAtom = molecule.getAtom(stereoActivePart.getStereoActiveAtom());
      // This stays -1 when there are no ligands, which tells convertWedges there is no bond to
      // inspect.
      int maxGrinvLignad = -1;
      DPoint3 vector;
      if (stereoActivePart.getLigands().length == 0) {
         vector = new DPoint3();
         if (molecule.getDim() == 3) {
            this.addImplicitHcoord(vector, stereoActiveAtom);
         }
      } else {
         maxGrinvLignad = StereoCalculations.getMaxValue(stereoActivePart.getLigands());
         // The direction runs from the stereo atom to the ligand that getMaxValue chooses.
         vector = molecule.getAtom(maxGrinvLignad).getLocation();
         vector.subtract(stereoActiveAtom.getLocation());
      }

      this.convertWedges(maxGrinvLignad, vector, stereoActivePart, molecule);
      return vector;
   }

   // adds the direction pointing from the centroid of the neighbours to the atom
   private void addImplicitHcoord(DPoint3 coordinates, MolAtom modellPoint) {
      // Example: an atom at (0,0,0) with neighbours at (1,0,0) and (-1,1,0) has centroid
      // (0,0.5,0), so (0,-0.5,0) is added. An atom with no bonds divides 0 by 0 and gives NaN.
      DPoint3 trCoordinates = new DPoint3();
      int count = modellPoint.getBondCount();

      int i;
      for(i = 0; i < count; ++i) {
         trCoordinates.add(modellPoint.getLigand(i).getLocation());
      }

      trCoordinates.x /= (double)count;
      trCoordinates.y /= (double)count;
      trCoordinates.z /= (double)count;
      DPoint3 modellPos = modellPoint.getLocation();
      modellPos.subtract(trCoordinates);
      coordinates.add(modellPos);
   }

   private void findActiveAtomPairs(int atom, ArrayList<Path> activeAtomPairList, Path path) {
      // Parts already on the path are excluded here, so no part is used twice and the recursion
      // ends.
      ArrayList<RigidPart> nextRigidParts = this.getNextRigidParts(atom, path);
      if (nextRigidParts.size() > 0) {
         for (RigidPart nextPart : nextRigidParts) {
            // An opposite atom of -1 ends that branch.
            int nextAtom = nextPart.getOppositeAtom(atom);
            // Leaving is allowed only if the atom has fewer than three double bonds, its
            // neighbours inside the part share one invariant, and the part shares no bond with the
            // previous part.
            if (nextAtom != -1 && this.hasAllowedDoubleBondCount(atom) && this.isLeavingAtomAllowed(atom, nextPart) && this.isLeavingPartAllowed(path, nextPart)) {
               // The copy gives each branch its own lists, so sibling branches do not see each
               // other's steps.
               Path newPath = new Path(path);
               newPath.connectingAtoms.add(nextAtom);
               newPath.connectingRigidParts.add(nextPart);
               if (this.activeAtoms.get(nextAtom)) {
                  activeAtomPairList.add(newPath);
               }

               // The search goes on past an active atom, so longer chains through it are recorded
               // as well.
               this.findActiveAtomPairs(nextAtom, activeAtomPairList, newPath);
            }
         }
      }
   }

   private boolean hasAllowedDoubleBondCount(int atomIndex) {
      MolAtom atom = this.molecule.getAtom(atomIndex);
      int multipleBondNumber = 0;

      for(int i = 0; i < atom.getBondCount(); ++i) {
         if (atom.getBond(i).getType() == 2) {
            ++multipleBondNumber;
         }
      }

      // Double bonds are bonds of type 2; two or fewer pass this check.
      return multipleBondNumber < 3;
   }

   private boolean isLeavingAtomAllowed(int atomIndex, RigidPart rigidPart) {
      MolAtom atom = this.molecule.getAtom(atomIndex);
      HashSet<Integer> validLigandGrinvs = new HashSet();

      for (MolAtom ligandAtom : atom.getLigands()) {
         int ligandAtomIndex = this.molecule.indexOf(ligandAtom);
         // A neighbour counts only if both it and the bond to it belong to the part.
         if (rigidPart.containsAtom(ligandAtomIndex) && rigidPart.containsBond(this.molecule.indexOf(atom.getBondTo(ligandAtom)))) {
            validLigandGrinvs.add(this.graphInvariants[ligandAtomIndex]);
         }
      }

      // The check needs exactly one invariant value. For example, two in-part neighbours with
      // invariants 5 and 5 pass, 5 and 6 fail, and no in-part neighbour fails.
      return validLigandGrinvs.size() == 1;
   }

   private boolean isLeavingPartAllowed(Path path, RigidPart rigidPart) {
      // The first step of a path has no previous part and is always allowed.
      return path.connectingRigidParts.size() <= 0 || !rigidPart.hasCommonBond(path.lastRigidPart());
   }

   private ArrayList<RigidPart> getNextRigidParts(int atom, Path path) {
      ArrayList<RigidPart> nextParts = new ArrayList();

      for (RigidPart part : this.rigidParts) {
         if (!path.contains(part) && part.containsAtom(atom)) {
            nextParts.add(part);
         }
      }

      return nextParts;
   }

   /**
    * A and B lie on one end, C and D on the other, with B–C as the axis. Example: B=(0,0,0),
    * C=(1,0,0), A=(0,1,0), D=(1,1,0) gives a=0, b=1, c=1, result=-1, which is CIS. D=(1,-1,0)
    * gives result=1, which is TRANS.
    */
   public static CIPStereoDescriptorIface.CIPValue.CisTransStereoValue calcCisTransStereoFromCoordinates(DPoint3 A, DPoint3 B, DPoint3 C, DPoint3 D) {
      if (A != null && B != null && C != null && D != null) {
         if (!A.equals(B) && !C.equals(D)) {
            double A_B_x = A.x - B.x;
            double A_B_y = A.y - B.y;
            double A_B_z = A.z - B.z;
            double B_C_x = C.x - B.x;
            double B_C_y = C.y - B.y;
            double B_C_z = C.z - B.z;
            double C_D_x = D.x - C.x;
            double C_D_y = D.y - C.y;
            double C_D_z = D.z - C.z;
            double a = A_B_x * B_C_x + A_B_y * B_C_y + A_B_z * B_C_z;
            double b = A_B_x * C_D_x + A_B_y * C_D_y + A_B_z * C_D_z;
            double c = B_C_x * B_C_x + B_C_y * B_C_y + B_C_z * B_C_z;
            // Result equals -c times the dot product of A−B and D−C after both are projected onto
            // the plane perpendicular to B–C. A positive result therefore means the ends point to
            // opposite sides.
            double result = a * (B_C_x * C_D_x + B_C_y * C_D_y + B_C_z * C_D_z) - b * c;
            double sizeofres = result * result;
            // configurations too close to collinear are left undetermined
            if (sizeofres < c * c * (A_B_x * A_B_x + A_B_y * A_B_y + A_B_z * A_B_z) * (C_D_x * C_D_x + C_D_y * C_D_y + C_D_z * C_D_z) * 5.77E-5) {
               return CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.UNKNOWN;
            } else {
               return result > 0.0 ? CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.TRANS : CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.CIS;
            }
         } else {
            // Coincident points on either end leave no direction to compare.
            return CIPStereoDescriptorIface.CIPValue.CisTransStereoValue.UNKNOWN;
         }
      } else {
         // Any null point gives null rather than a value.
         return null;
      }
   }

   private static class Path {
      int firstAtom = -1;
      /**
       * Holds one atom per part and leaves out firstAtom, so this list and connectingRigidParts
       * always have the same size.
       */
      ArrayList<Integer> connectingAtoms = new ArrayList();
      ArrayList<RigidPart> connectingRigidParts = new ArrayList();

      Path(Path path) {
         this.connectingAtoms = new ArrayList(path.connectingAtoms);
         this.firstAtom = path.firstAtom;
         this.connectingRigidParts = new ArrayList(path.connectingRigidParts);
      }

      Path(int atom) {
         this.firstAtom = atom;
      }

      public boolean contains(RigidPart part) {
         for(int i = 0; i < this.connectingRigidParts.size(); ++i) {
            // Parts are compared by identity, not by equals.
            if (this.connectingRigidParts.get(i) == part) {
               return true;
            }
         }

         return false;
      }

      int lastAtom() {
         return (Integer)this.connectingAtoms.get(this.connectingAtoms.size() - 1);
      }

      int centerAtom() {
         // This is the atom reached after half the parts. For example, with 2 parts [x,y] it
         // returns x, and with 4 parts [a,b,c,d] it returns b.
         return (Integer)this.connectingAtoms.get(this.connectingAtoms.size() / 2 - 1);
      }

      RigidPart lastRigidPart() {
         return (RigidPart)this.connectingRigidParts.get(this.connectingRigidParts.size() - 1);
      }
   }
}
