/*
 * Holds one result: a reached target term and the fewest edges found to reach it.
 */
package shortestpath;

public class ShortestPath {
	
	private String term;
	private int edges;
	
	public ShortestPath(String term, int edges) {
		this.term = term;
		this.edges = edges;
	}
	
	public String getTargetTerm() {
		return term;
	}
	
	public int getMinimumEdgesToTarget() {
		return edges;
	}

}
