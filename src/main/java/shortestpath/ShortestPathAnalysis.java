/*
 * Measures, for each network node that overlaps chosen source annotations, how many edges lie
 * between it and nodes carrying target annotation terms or overlapping genes. The constructor
 * loads the network's node ids and both edge directions once. Each call to getPaths then queries
 * sources and targets and runs a breadth-first search from every source. Every SQL call goes
 * through query, which groups column 2 by column 1. Gene windows bind downstream, then upstream,
 * for the start side: a '+' gene spanning 1000 to 2000 with upstream 500 and downstream 0 matches
 * nodes overlapping 500 to 2000, while on '-' the same values widen the end to 2500 instead. The
 * last placeholder binds genes, so the gene half of the UNION gives rows only when genes is true.
 */
package shortestpath;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class ShortestPathAnalysis {
	
	/**
	 * The overlap test is inclusive at both ends on the same chromosome. The list opens with NULL
	 * so that appending one ", ?" per id and a closing parenthesis stays valid SQL even for an
	 * empty array: two ids give IN (NULL, ?, ?), and none gives IN (NULL), which matches no row.
	 */
	private static final String ANNOTATED = " FROM nodes n JOIN annotations a ON a.chrom = n.chrom AND a.start <= n.end AND n.start <= a.end WHERE n.fid = ? AND a.aid IN (NULL";
	/**
	 * Shared empty default for missing map keys; it is only read here, since callers iterate it or
	 * copy it into a new list.
	 */
	private static final ArrayList<Object> NONE = new ArrayList<Object>();
	
	private ArrayList<Integer> nodes;
	/**
	 * Adjacency by node id: forward gives the far end of each edge leaving a node, and backward
	 * gives the near end of each edge entering it.
	 */
	private HashMap<Integer, ArrayList<Object>> forward, backward;
	
	public ShortestPathAnalysis(Connection conn, long fid) throws SQLException {
		// Selecting id twice makes query key its map by node id, so keySet yields each node id
		// once.
		nodes = new ArrayList<Integer>(query(conn, "SELECT id, id FROM nodes WHERE fid = ?", fid).keySet());
		forward = query(conn, "SELECT node1, node2 FROM edges WHERE fid = ?", fid);
		backward = query(conn, "SELECT node2, node1 FROM edges WHERE fid = ?", fid);
	}
	
	public ShortestPath[] getShortestPaths(Connection conn, long fid, Integer[] source, Integer[] target, int minedges, int maxedges, boolean directed, boolean genes, String genome, int upstream, int downstream) throws SQLException {
		return getPaths(false, conn, fid, source, target, minedges, maxedges, directed, genes, genome, upstream, downstream);
	}
	
	public ShortestPath[] getShortestPathsRandom(Connection conn, long fid, Integer[] source, Integer[] target, int minedges, int maxedges, boolean directed, boolean genes, String genome, int upstream, int downstream) throws SQLException {
		return getPaths(true, conn, fid, source, target, minedges, maxedges, directed, genes, genome, upstream, downstream);
	}
	
	private ShortestPath[] getPaths(boolean random, Connection conn, long fid, Integer[] source, Integer[] target, int minedges, int maxedges, boolean directed, boolean genes, String genome, int upstream, int downstream) throws SQLException {
		// Sources are the distinct nodes overlapping any annotation in source; the parameters bind
		// fid first, then the ids in order.
		Collection<Integer> sources = query(conn, "SELECT n.id, n.id" + ANNOTATED + ", ?".repeat(source.length) + ")", fid, source).keySet();
		if (random) {
			// the null model
			ArrayList<Integer> all = new ArrayList<Integer>(nodes);
			Collections.shuffle(all);
			// Null model: the same number of nodes, drawn without repeats from the whole network.
			sources = all.subList(0, sources.size());
		}
		// target annotations, and genes widened by upstream bp at 5' and downstream bp at 3'
		HashMap<Integer, ArrayList<Object>> terms = query(conn, "SELECT n.id, a.term" + ANNOTATED + ", ?".repeat(target.length) + ") UNION SELECT n.id, g.name FROM nodes n JOIN genes g"
				+ " ON g.chrom = n.chrom AND g.start - IF(g.strand = '-', ?, ?) <= n.end AND n.start <= g.end + IF(g.strand = '-', ?, ?)"
				+ " WHERE n.fid = ? AND g.genome = ? AND ?", fid, target, downstream, upstream, upstream, downstream, fid, genome, genes);
		// Results from every source are collected with no merging, so a term reached from two
		// sources, or found at two nodes, appears once for each.
		ArrayList<ShortestPath> rv = new ArrayList<ShortestPath>();
		for (Integer s : sources) {
			// breadth-first: each node is first reached by its fewest edges
			HashMap<Object, Integer> edges = new HashMap<Object, Integer>();
			// The queue is index-based: items are appended and never removed, so i walks them in
			// first-in, first-out order.
			ArrayList<Object> queue = new ArrayList<Object>(Collections.singleton(s));
			edges.put(s, 0);
			for (int i = 0; i < queue.size(); i++) {
				Object n = queue.get(i);
				int d = edges.get(n);
				// Nodes nearer than minedges emit nothing but still expand, so farther nodes stay
				// reachable through them.
				for (Object term : d < minedges ? NONE : terms.getOrDefault(n, NONE)) {
					rv.add(new ShortestPath((String) term, d));
				}
				ArrayList<Object> next = new ArrayList<Object>(forward.getOrDefault(n, NONE));
				// Undirected search also follows edges backwards.
				if (!directed) next.addAll(backward.getOrDefault(n, NONE));
				for (Object m : next) {
					// putIfAbsent marks a node on first reach, which keeps its smallest distance
					// and enqueues it once. Nodes at maxedges are reported but not expanded, so
					// with maxedges 0 only s itself is visited.
					if (d < maxedges && edges.putIfAbsent(m, d + 1) == null) queue.add(m);
				}
			}
		}
		return rv.toArray(new ShortestPath[0]);
	}
	
	// Runs sql (an Integer[] parameter gives all its values) and groups column 2 by column 1.
	private static HashMap<Integer, ArrayList<Object>> query(Connection conn, String sql, Object... params) throws SQLException {
		HashMap<Integer, ArrayList<Object>> rv = new HashMap<Integer, ArrayList<Object>>();
		PreparedStatement ps = conn.prepareStatement(sql);
		int i = 1;
		for (Object p : params) {
			// An Integer[] fills one placeholder per element and an empty one fills none; any
			// other value fills one, so placeholders are numbered in argument order.
			for (Object v : p instanceof Integer[] ? (Integer[]) p : new Object[]{p}) {
				ps.setObject(i++, v);
			}
		}
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// Rows sharing a key are appended in result order; a query with no rows gives an empty
			// map.
			rv.computeIfAbsent(rs.getInt(1), k -> new ArrayList<Object>()).add(rs.getObject(2));
		}
		ps.close();
		return rv;
	}

}
