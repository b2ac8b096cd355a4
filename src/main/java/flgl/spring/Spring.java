/*
 * Lays out the visible nodes by simulation. It copies their positions and bounding radii into
 * arrays, turns the visible edges between them into index pairs, then for a fixed number of rounds
 * sums a pairwise push and an edge pull per node and moves each node by a step that shrinks every
 * round. Node.data is borrowed to map nodes to array slots and is cleared before the simulation
 * starts. At the end the whole layout is shifted so its mean position equals the one before, and
 * the positions are written back.
 */
package flgl.spring;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A force-directed layout: edges pull their nodes together like springs whose
 * rest length is the spacing plus the node sizes, and all nodes push each
 * other apart. The visible nodes move; their centre stays where it was, and
 * the edges between them lose their bends.
 */
public class Spring implements GraphAlgorithm {
    private static final int ITERATIONS = 300;

    public String compute(Graph graph, GraphUpdate update) {
        List<Node> list = new ArrayList<Node>();
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
            if (n.isVisible())
                list.add(n);
        int count = list.size();
        if (count < 2)
            return null;
        double spacing = (update.getHSpacing() + update.getVSpacing()) / 2;
        double[] x = new double[count], y = new double[count], r = new double[count];
        double cx = 0, cy = 0;
        for (int i = 0; i < count; i++) {
            Node n = list.get(i);
            x[i] = n.getX();
            y[i] = n.getY();
            // Half the diagonal, the radius of a circle around the node; a 60 by 80 node gets r
            // 50.
            r[i] = Math.sqrt(n.getWidth() * n.getWidth() + n.getHeight() * n.getHeight()) / 2;
            cx += x[i];
            cy += y[i];
            // Temporary index so the edge loop can find each node's array slot.
            n.data = Integer.valueOf(i);
        }
        cx /= count;
        cy /= count;
        List<int[]> springs = new ArrayList<int[]>();
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            // Only edges whose two ends got an index just above become springs; self-loops are not
            // added as springs but still lose their bends.
            if (!e.isVisible() || !(e.getTail().data instanceof Integer) || !(e.getHead().data instanceof Integer))
                continue;
            int a = ((Integer) e.getTail().data).intValue(), b = ((Integer) e.getHead().data).intValue();
            if (a != b)
                springs.add(new int[] { a, b });
            e.setBends(null);
        }
        for (Node n : list)
            n.data = null;
        // nodes on the same spot are set apart on a small circle
        for (int i = 0; i < count; i++)
            for (int j = 0; j < i; j++)
                if (x[i] == x[j] && y[i] == y[j]) {
                    // Two nodes on the same spot have dx and dy 0, so their mutual push would be
                    // zero and they would never part; node i moves by (cos i, sin i) times
                    // (spacing + 1), e.g. node 1 by about (0.54, 0.84) times that.
                    x[i] += Math.cos(i) * (spacing + 1);
                    y[i] += Math.sin(i) * (spacing + 1);
                }
        double[] fx = new double[count], fy = new double[count];
        double step = spacing * 2 + 10;
        for (int iter = 0; iter < ITERATIONS; iter++) {
            java.util.Arrays.fill(fx, 0);
            java.util.Arrays.fill(fy, 0);
            for (int i = 0; i < count; i++)
                for (int j = i + 1; j < count; j++) {
                    double dx = x[i] - x[j], dy = y[i] - y[j];
                    // The floor keeps the division finite when nodes come very close.
                    double d = Math.max(Math.sqrt(dx * dx + dy * dy), 0.01);
                    double rest = r[i] + r[j] + spacing;
                    // The push rest²/d and the pull d²/rest are equal at d = rest, so a connected
                    // pair settles near the sum of radii plus spacing; with rest 40 and d 20, the
                    // push is 80 and the pull 10.
                    double f = rest * rest / d;
                    fx[i] += dx / d * f;
                    fy[i] += dy / d * f;
                    fx[j] -= dx / d * f;
                    fy[j] -= dy / d * f;
                }
            for (int[] s : springs) {
                int i = s[0], j = s[1];
                double dx = x[i] - x[j], dy = y[i] - y[j];
                double d = Math.max(Math.sqrt(dx * dx + dy * dy), 0.01);
                double rest = r[i] + r[j] + spacing;
                double f = d * d / rest;
                fx[i] -= dx / d * f;
                fy[i] -= dy / d * f;
                fx[j] += dx / d * f;
                fy[j] += dy / d * f;
            }
            for (int i = 0; i < count; i++) {
                double f = Math.sqrt(fx[i] * fx[i] + fy[i] * fy[i]);
                if (f > 0) {
                    // Each node moves along its net force by at most step, however large the force
                    // is.
                    double move = Math.min(f, step);
                    x[i] += fx[i] / f * move;
                    y[i] += fy[i] / f * move;
                }
            }
            // Shrinks by 2% per round with a floor of 0.5; 0.98^300 is about 0.0023, so with
            // spacing 20 the starting step of 50 reaches the floor before the end.
            step = Math.max(step * 0.98, 0.5);
        }
        double nx = 0, ny = 0;
        for (int i = 0; i < count; i++) {
            nx += x[i];
            ny += y[i];
        }
        // This offset brings the new mean back to the old one, undoing any drift of the layout as
        // a whole.
        nx = cx - nx / count;
        ny = cy - ny / count;
        for (int i = 0; i < count; i++)
            list.get(i).setPosition(x[i] + nx, y[i] + ny);
        return null;
    }
}
