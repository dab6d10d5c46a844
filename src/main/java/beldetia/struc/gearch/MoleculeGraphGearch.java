package beldetia.struc.gearch;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Graph searches on a molecule graph: fragments, graph invariants and the smallest set of
 * smallest rings. A gearch works on the graph as it is when the gearch is made and keeps its
 * results; the graph drops its gearch whenever it changes.
 */
public class MoleculeGraphGearch {

    /** The graph searched. */
    protected final MoleculeGraph graph;

    private final int atomCount;
    private final int bondCount;
    /** Atom indices of the two ends of each bond, -1 for an end outside the graph. */
    private final int[][] bondEnds;

    private int[][] fragIds = new int[2][];
    private int[] fragCounts = new int[2];
    private int[] grinv;
    private int grinvOptions = -1;
    private int grinvCount;
    private List<BitSet> rings;

    /**
     * Creates a gearch over the current state of a graph.
     * @param g the graph
     */
    public MoleculeGraphGearch(MoleculeGraph g) {
        graph = g;
        atomCount = g.getAtomCount();
        bondCount = g.getBondCount();
        bondEnds = new int[bondCount][2];
        for (int i = 0; i < bondCount; i++) {
            MolBond b = g.getBond(i);
            bondEnds[i][0] = g.indexOf(b.getAtom1());
            bondEnds[i][1] = g.indexOf(b.getAtom2());
        }
    }

    // ----- fragments -----

    /**
     * Returns the fragment index of each atom. Fragments are numbered from 0 in the order of
     * their first atoms.
     * @param type the fragment type, {@link MoleculeGraph#FRAG_BASIC} or
     * {@link MoleculeGraph#FRAG_KEEPING_MULTICENTERS}
     * @return the fragment indices, one per atom; the array is shared with the gearch
     */
    public int[] getFragIds(int type) {
        int t = type == MoleculeGraph.FRAG_BASIC ? 0 : 1;
        if (fragIds[t] == null) {
            int[] roots = new int[atomCount];
            for (int i = 0; i < atomCount; i++) {
                roots[i] = i;
            }
            for (int i = 0; i < bondCount; i++) {
                if (bondEnds[i][0] >= 0 && bondEnds[i][1] >= 0) {
                    join(roots, bondEnds[i][0], bondEnds[i][1]);
                }
            }
            connectFragments(type, roots);
            int[] ids = new int[atomCount];
            int[] idOfRoot = new int[atomCount];
            Arrays.fill(idOfRoot, -1);
            int n = 0;
            for (int i = 0; i < atomCount; i++) {
                int r = root(roots, i);
                if (idOfRoot[r] < 0) {
                    idOfRoot[r] = n++;
                }
                ids[i] = idOfRoot[r];
            }
            fragIds[t] = ids;
            fragCounts[t] = n;
        }
        return fragIds[t];
    }

    /**
     * Returns the number of fragments.
     * @param type the fragment type
     * @return the fragment count
     */
    public int getFragCount(int type) {
        getFragIds(type);
        return fragCounts[type == MoleculeGraph.FRAG_BASIC ? 0 : 1];
    }

    /**
     * Joins atoms that belong to one fragment without a bond between them. The plain graph has
     * no such atoms; subclasses join the members of their groups here.
     * @param type the fragment type
     * @param roots the union-find array to join in with {@link #join}
     */
    protected void connectFragments(int type, int[] roots) {
    }

    /**
     * Puts two atoms into the same fragment.
     * @param roots the union-find array
     * @param i an atom index
     * @param j another atom index
     */
    protected static final void join(int[] roots, int i, int j) {
        int ri = root(roots, i);
        int rj = root(roots, j);
        if (ri != rj) {
            if (ri < rj) {
                roots[rj] = ri;
            } else {
                roots[ri] = rj;
            }
        }
    }

    private static int root(int[] roots, int i) {
        while (roots[i] != i) {
            roots[i] = roots[roots[i]];
            i = roots[i];
        }
        return i;
    }

    // ----- graph invariants -----

    /**
     * Computes the topological symmetry classes of the atoms. Atoms get the same class when
     * they cannot be told apart by their element, hydrogen count and neighbourhood. Bit 1 of the
     * options also tells charges, mass numbers and radicals apart; bit 2 also tells bond types
     * apart.
     * @param invs filled with the class of each atom, from 0
     * @param options the option bits
     * @return the number of classes
     */
    public int getGrinv(int[] invs, int options) {
        if (grinv == null || grinvOptions != options) {
            computeGrinv(options);
        }
        System.arraycopy(grinv, 0, invs, 0, atomCount);
        return grinvCount;
    }

    private void computeGrinv(int options) {
        boolean[] use = new boolean[bondCount];
        for (int i = 0; i < bondCount; i++) {
            use[i] = bondEnds[i][0] >= 0 && bondEnds[i][1] >= 0;
        }
        int[][] nbAtoms = new int[atomCount][];
        int[][] nbBonds = new int[atomCount][];
        fillAdjacency(use, nbAtoms, nbBonds, new int[atomCount]);
        // The bond of each neighbour is replaced by its type, or 0 when types are not told apart.
        for (int i = 0; i < atomCount; i++) {
            for (int j = 0; j < nbBonds[i].length; j++) {
                nbBonds[i][j] = (options & 2) != 0 ? graph.getBond(nbBonds[i][j]).getType() : 0;
            }
        }
        int[][] keys = new int[atomCount][];
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = graph.getAtom(i);
            if ((options & 1) != 0) {
                keys[i] = new int[] {a.getAtno(), nbAtoms[i].length, a.getImplicitHcount(),
                        a.getCharge(), a.getMassno(), a.getRadical()};
            } else {
                keys[i] = new int[] {a.getAtno(), nbAtoms[i].length, a.getImplicitHcount()};
            }
        }
        int[] cls = new int[atomCount];
        int count = rank(keys, cls);
        // Each round refines a class by the sorted classes of the neighbours (and bond types),
        // until the number of classes stops growing.
        while (count < atomCount) {
            for (int i = 0; i < atomCount; i++) {
                int n = nbAtoms[i].length;
                int[] nb = new int[n];
                for (int j = 0; j < n; j++) {
                    nb[j] = cls[nbAtoms[i][j]] * 16 + nbBonds[i][j];
                }
                Arrays.sort(nb);
                int[] key = new int[n + 1];
                key[0] = cls[i];
                System.arraycopy(nb, 0, key, 1, n);
                keys[i] = key;
            }
            int[] ncls = new int[atomCount];
            int ncount = rank(keys, ncls);
            if (ncount == count) {
                break;
            }
            cls = ncls;
            count = ncount;
        }
        grinv = cls;
        grinvCount = count;
        grinvOptions = options;
    }

    /**
     * Ranks the keys: equal keys get the same rank, and smaller keys smaller ranks.
     */
    private static int rank(final int[][] keys, int[] out) {
        int n = keys.length;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = Integer.valueOf(i);
        }
        Comparator<Integer> cmp = new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return compareKeys(keys[a.intValue()], keys[b.intValue()]);
            }
        };
        Arrays.sort(order, cmp);
        int r = -1;
        for (int i = 0; i < n; i++) {
            if (i == 0 || cmp.compare(order[i - 1], order[i]) != 0) {
                r++;
            }
            out[order[i].intValue()] = r;
        }
        return r + 1;
    }

    private static int compareKeys(int[] a, int[] b) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return a.length - b.length;
    }

    // ----- rings -----

    /**
     * Returns the bonds of every ring in the smallest set of smallest rings as a bit set: bond
     * i is bit 63 - i % 64 of word i / 64.
     * @return the bit set, one word per 64 bonds
     */
    public long[] getSSSRBondSetInLong() {
        long[] words = new long[(bondCount + 63) / 64];
        List<BitSet> sssr = getSSSRBonds();
        for (int r = 0; r < sssr.size(); r++) {
            BitSet ring = sssr.get(r);
            for (int i = ring.nextSetBit(0); i >= 0; i = ring.nextSetBit(i + 1)) {
                words[i / 64] |= 1L << (63 - i % 64);
            }
        }
        return words;
    }

    /**
     * Returns the smallest set of smallest rings, each as the set of its bond indices. The
     * rings are ordered by size.
     * @return the rings; the list is shared with the gearch
     */
    public List<BitSet> getSSSRBonds() {
        if (rings == null) {
            rings = computeSSSR();
        }
        return rings;
    }

    /**
     * Horton's method on the ring bonds: for an atom v and a ring bond (x, y), the shortest
     * paths v-x and v-y closed by the bond give a candidate ring. The candidates, shortest
     * first, are taken while they are independent of the rings taken before, until there are as
     * many rings as the cyclomatic number. Candidates are made up to a length limit that doubles
     * until enough rings are found, so the searches stay local in large ring systems.
     */
    private List<BitSet> computeSSSR() {
        List<BitSet> result = new ArrayList<BitSet>();
        boolean[] ringBond = findRingBonds();
        int ringBondCount = 0;
        for (int i = 0; i < bondCount; i++) {
            if (ringBond[i]) {
                ringBondCount++;
            }
        }
        if (ringBondCount == 0) {
            return result;
        }
        int[][] adjAtoms = new int[atomCount][];
        int[][] adjBonds = new int[atomCount][];
        int[] deg = new int[atomCount];
        fillAdjacency(ringBond, adjAtoms, adjBonds, deg);
        // Cyclomatic number of the ring part: ring bonds - ring atoms + ring systems.
        int[] roots = new int[atomCount];
        for (int i = 0; i < atomCount; i++) {
            roots[i] = i;
        }
        int ringAtoms = 0;
        for (int i = 0; i < atomCount; i++) {
            if (deg[i] > 0) {
                ringAtoms++;
            }
        }
        int systems = ringAtoms;
        for (int i = 0; i < bondCount; i++) {
            if (ringBond[i] && root(roots, bondEnds[i][0]) != root(roots, bondEnds[i][1])) {
                join(roots, bondEnds[i][0], bondEnds[i][1]);
                systems--;
            }
        }
        int ringCount = ringBondCount - ringAtoms + systems;

        HashSet<BitSet> seen = new HashSet<BitSet>();
        List<BitSet> basis = new ArrayList<BitSet>();
        List<Integer> pivots = new ArrayList<Integer>();
        int[] dist = new int[atomCount];
        int[] predAtom = new int[atomCount];
        int[] predBond = new int[atomCount];
        int[] queue = new int[atomCount];
        int[] mark = new int[atomCount];
        Arrays.fill(dist, -1);
        Arrays.fill(mark, -1);
        int limit = 8;
        int done = 0;
        while (result.size() < ringCount) {
            List<BitSet> candidates = new ArrayList<BitSet>();
            for (int v = 0; v < atomCount; v++) {
                if (deg[v] == 0) {
                    continue;
                }
                int tail = bfs(v, limit / 2, adjAtoms, adjBonds, deg, dist, predAtom, predBond, queue);
                for (int q = 0; q < tail; q++) {
                    int x = queue[q];
                    for (int k = 0; k < deg[x]; k++) {
                        int y = adjAtoms[x][k];
                        int e = adjBonds[x][k];
                        int len = dist[x] + dist[y] + 1;
                        // Each bond once, from its end nearer to v (or with the lower index).
                        if (dist[y] < 0 || dist[y] < dist[x] || (dist[y] == dist[x] && y < x)
                                || predBond[x] == e || predBond[y] == e
                                || len <= done || len > limit) {
                            continue;
                        }
                        BitSet ring = closeRing(v, x, y, e, predAtom, predBond, mark);
                        if (ring != null && seen.add(ring)) {
                            candidates.add(ring);
                        }
                    }
                }
                for (int q = 0; q < tail; q++) {
                    dist[queue[q]] = -1;
                }
            }
            Collections.sort(candidates, new Comparator<BitSet>() {
                public int compare(BitSet a, BitSet b) {
                    int d = a.cardinality() - b.cardinality();
                    if (d != 0) {
                        return d;
                    }
                    // Rings of equal size in the order of their lowest differing bond.
                    BitSet x = (BitSet) a.clone();
                    x.xor(b);
                    int i = x.nextSetBit(0);
                    return i < 0 ? 0 : (a.get(i) ? -1 : 1);
                }
            });
            // Gaussian elimination over GF(2), with each pivot bit present in its own row only.
            for (int c = 0; c < candidates.size() && result.size() < ringCount; c++) {
                BitSet ring = candidates.get(c);
                BitSet r = (BitSet) ring.clone();
                for (int k = 0; k < basis.size(); k++) {
                    if (r.get(pivots.get(k).intValue())) {
                        r.xor(basis.get(k));
                    }
                }
                if (r.isEmpty()) {
                    continue;
                }
                int p = r.nextSetBit(0);
                for (int k = 0; k < basis.size(); k++) {
                    if (basis.get(k).get(p)) {
                        basis.get(k).xor(r);
                    }
                }
                basis.add(r);
                pivots.add(Integer.valueOf(p));
                result.add(ring);
            }
            done = limit;
            limit *= 2;
        }
        return result;
    }

    /**
     * Breadth-first search from v up to a depth; fills the distances and predecessors and
     * returns the number of atoms reached, which are listed in the queue.
     */
    private static int bfs(int v, int depth, int[][] adjAtoms, int[][] adjBonds, int[] deg,
            int[] dist, int[] predAtom, int[] predBond, int[] queue) {
        dist[v] = 0;
        predAtom[v] = -1;
        predBond[v] = -1;
        int head = 0;
        int tail = 0;
        queue[tail++] = v;
        while (head < tail) {
            int x = queue[head++];
            if (dist[x] >= depth) {
                continue;
            }
            for (int k = 0; k < deg[x]; k++) {
                int y = adjAtoms[x][k];
                if (dist[y] < 0) {
                    dist[y] = dist[x] + 1;
                    predAtom[y] = x;
                    predBond[y] = adjBonds[x][k];
                    queue[tail++] = y;
                }
            }
        }
        return tail;
    }

    /**
     * Closes the paths v-x and v-y with the bond e; returns null if the paths meet before v.
     */
    private BitSet closeRing(int v, int x, int y, int e, int[] predAtom, int[] predBond, int[] mark) {
        for (int p = x; p != v; p = predAtom[p]) {
            mark[p] = e;
        }
        boolean disjoint = true;
        for (int p = y; p != v; p = predAtom[p]) {
            if (mark[p] == e) {
                disjoint = false;
                break;
            }
        }
        for (int p = x; p != v; p = predAtom[p]) {
            mark[p] = -1;
        }
        if (!disjoint) {
            return null;
        }
        BitSet ring = new BitSet(bondCount);
        ring.set(e);
        for (int p = x; p != v; p = predAtom[p]) {
            ring.set(predBond[p]);
        }
        for (int p = y; p != v; p = predAtom[p]) {
            ring.set(predBond[p]);
        }
        return ring;
    }

    /**
     * Lists the neighbours of each atom over the chosen bonds.
     * @param use which bonds to follow; both their ends must be in the graph
     * @param adjAtoms filled with the neighbour atoms of each atom
     * @param adjBonds filled with the bonds to those neighbours
     * @param deg all 0; filled with the number of neighbours of each atom
     */
    private void fillAdjacency(boolean[] use, int[][] adjAtoms, int[][] adjBonds, int[] deg) {
        for (int i = 0; i < bondCount; i++) {
            if (use[i]) {
                deg[bondEnds[i][0]]++;
                deg[bondEnds[i][1]]++;
            }
        }
        for (int i = 0; i < atomCount; i++) {
            adjAtoms[i] = new int[deg[i]];
            adjBonds[i] = new int[deg[i]];
            deg[i] = 0;
        }
        for (int i = 0; i < bondCount; i++) {
            if (use[i]) {
                int a = bondEnds[i][0];
                int b = bondEnds[i][1];
                adjAtoms[a][deg[a]] = b;
                adjBonds[a][deg[a]++] = i;
                adjAtoms[b][deg[b]] = a;
                adjBonds[b][deg[b]++] = i;
            }
        }
    }

    /**
     * Finds the bonds that lie on a cycle, that is, the bonds that are not bridges.
     */
    private boolean[] findRingBonds() {
        boolean[] ring = new boolean[bondCount];
        boolean[] use = new boolean[bondCount];
        for (int i = 0; i < bondCount; i++) {
            use[i] = bondEnds[i][0] >= 0 && bondEnds[i][1] >= 0 && bondEnds[i][0] != bondEnds[i][1];
        }
        int[][] adjAtoms = new int[atomCount][];
        int[][] adjBonds = new int[atomCount][];
        int[] deg = new int[atomCount];
        fillAdjacency(use, adjAtoms, adjBonds, deg);
        // Iterative depth-first search with discovery times and low links.
        int[] disc = new int[atomCount];
        int[] low = new int[atomCount];
        int[] parentBond = new int[atomCount];
        int[] next = new int[atomCount];
        int[] stack = new int[atomCount];
        Arrays.fill(disc, -1);
        int time = 0;
        for (int s = 0; s < atomCount; s++) {
            if (disc[s] >= 0) {
                continue;
            }
            int sp = 0;
            stack[sp++] = s;
            disc[s] = low[s] = time++;
            parentBond[s] = -1;
            next[s] = 0;
            while (sp > 0) {
                int u = stack[sp - 1];
                if (next[u] < deg[u]) {
                    int k = next[u]++;
                    int w = adjAtoms[u][k];
                    int e = adjBonds[u][k];
                    if (e == parentBond[u]) {
                        continue;
                    }
                    if (disc[w] < 0) {
                        disc[w] = low[w] = time++;
                        parentBond[w] = e;
                        next[w] = 0;
                        stack[sp++] = w;
                    } else if (disc[w] < low[u]) {
                        low[u] = disc[w];
                    }
                } else {
                    sp--;
                    if (sp > 0) {
                        int p = stack[sp - 1];
                        if (low[u] < low[p]) {
                            low[p] = low[u];
                        }
                        if (low[u] <= disc[p]) {
                            ring[parentBond[u]] = true;
                        }
                    }
                }
            }
        }
        // A bond closing a cycle back to an ancestor is also a ring bond.
        for (int i = 0; i < bondCount; i++) {
            int a = bondEnds[i][0];
            int b = bondEnds[i][1];
            if (a >= 0 && b >= 0 && a != b && parentBond[a] != i && parentBond[b] != i) {
                ring[i] = true;
            }
        }
        return ring;
    }
}
