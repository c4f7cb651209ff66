/*
 * Tests ShortestPathAnalysis on network 185 from source annotation 9, comparing sorted term:edges
 * strings so that the order of the search and of map iteration does not matter.
 */
package shortestpath;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class ShortestPathAnalysisTest {
	
	/**
	 * Field initializers run for each test instance; they may throw SQLException only because the
	 * constructor declares throws Exception.
	 */
	private Connection conn = DriverManager.getConnection("jdbc:mysql://localhost/chiapet?user=dbuser&password=<PASSWORD>");
	private ShortestPathAnalysis spa = new ShortestPathAnalysis(conn, 185);
	
	public ShortestPathAnalysisTest() throws Exception {
	}
	
	private String genes(int min, int max, boolean directed, int upstream, int downstream) throws Exception {
		// An empty target array yields IN (NULL), so only gene windows in hg19 count as targets.
		return terms(spa.getShortestPaths(conn, 185, new Integer[]{9}, new Integer[]{}, min, max, directed, true, "hg19", upstream, downstream));
	}
	
	private String terms(ShortestPath[] paths) {
		ArrayList<String> rv = new ArrayList<String>();
		for (ShortestPath p : paths) {
			rv.add(p.getTargetTerm() + ":" + p.getMinimumEdgesToTarget());
		}
		Collections.sort(rv);
		return rv.toString();
	}
	
	@Test
	public void findsGenesByFewestEdgesWithinTheLimits() throws Exception {
		assertEquals("[GENE1:1, GENE2:2, GENE3:3, GENE4:4, GENE5:5, GENEM:3, GENET:1, GENEU:2, GENEX:2]", genes(0, Integer.MAX_VALUE, false, 2000, 2000));
		assertEquals("[GENE2:2, GENE3:3, GENEM:3, GENEU:2, GENEX:2]", genes(2, 3, false, 2000, 2000));
		// Directed search from the same source reaches only the genes one edge away, even though
		// maxedges is 9.
		assertEquals("[GENE1:1, GENET:1]", genes(0, 9, true, 2000, 2000));
		// on the - strand, upstream is above
		assertEquals("[GENE3:3, GENEM:3]", genes(3, 4, false, 2000, 0));
		// Swapping the widths drops GENEM and adds GENE4 within 3 to 4 edges.
		assertEquals("[GENE3:3, GENE4:4]", genes(3, 4, false, 0, 2000));
	}
	
	@Test
	public void findsTargetAnnotationsFromAsManyRandomSources() throws Exception {
		Integer[] any = {10};
		// With both limits at 0, only the source nodes themselves report, and two entries mean two
		// source nodes carry the term.
		assertEquals("[any:0, any:0]", terms(spa.getShortestPaths(conn, 185, new Integer[]{9}, any, 0, 0, false, false, "", 0, 0)));
		// The random variant searches as many shuffled nodes as there are sources and is expected
		// to yield two results as well.
		assertEquals(2, spa.getShortestPathsRandom(conn, 185, new Integer[]{9}, any, 0, 0, false, false, "", 0, 0).length);
	}

}
