/*
 * Runs a permutation test of whether the genes in each input list are reached indirectly more
 * often than chance. Gene lists are read and filtered to names found in both reference files, then
 * the observed shortest paths from the source are scanned, counting for each list the distinct
 * targets reached in 2 to 4 edges. The same count over random path sets builds a null distribution
 * per list, and a p-value is printed for each list.
 */
package quin.network.analysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeSet;

import shortestpath.ShortestPath;
import shortestpath.ShortestPathAnalysis;

public class IndirectAnalysisPermutationTest {
	
	/**
	 * Each argument is the path of one gene list file; with no arguments nothing runs. The elapsed
	 * run time is printed in milliseconds.
	 */
	public static void main(String args[]) {
		if (args.length == 0) return;
		IndirectAnalysisPermutationTest ia = new IndirectAnalysisPermutationTest();
		
		String DATABASE = "jdbc:mysql://localhost/chiapet?";
		String USER = "dbuser";
		String PASSWORD = "<PASSWORD>";
		
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(DATABASE + "user=" + USER + "&password=" + PASSWORD);
		} catch (SQLException ex) {
			System.out.println(ex);
			System.exit(1);
		}

		long st = System.currentTimeMillis();
		try {
			// Runs 10000 permutations, with the feature id and source fixed here.
			ia.run(args, 10000, conn, 185, new Integer[]{9});
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(System.currentTimeMillis() - st);
	}
	
	/**
	 * Lists keep their argument order as indices into ts, observed and nulldist, and that index is
	 * the number printed with each p-value.
	 */
	public void run(String[] genelist, int permutations, Connection conn, long fid, Integer[] source) throws SQLException, IOException {
		ShortestPathAnalysis spa = new ShortestPathAnalysis(conn, fid);
		
		TreeSet<String>[] ts = new TreeSet[genelist.length];
		// The intersection is computed once and serves as the shared filter for every list.
		TreeSet<String> intersection = getIntersection();
		for (int i = 0; i < genelist.length; i++) {
			ts[i] = readGeneList(genelist[i], intersection);
		}
		
		int[] observed = new int[genelist.length];
		int[][] nulldist = new int[genelist.length][permutations];
		
		ShortestPath[] obspaths = spa.getShortestPaths(conn, fid, source, new Integer[]{}, 2, Integer.MAX_VALUE, false, true, "hg19", 2000, 2000);
		// These sets make a target count once per list even when several paths reach it, while one
		// target can still count toward several lists.
		TreeSet<String>[] seengenes = new TreeSet[genelist.length];
		for (int j = 0; j < genelist.length; j++) {
			seengenes[j] = new TreeSet<String>();
		}
		for (int j = 0; j < obspaths.length; j++) {
			int hopcount = obspaths[j].getMinimumEdgesToTarget();
			// only indirect targets, reached in 2 to 4 hops
			if (hopcount > 1 && hopcount < 5) {
				String target = obspaths[j].getTargetTerm();
				for (int k = 0; k < genelist.length; k++) {
					if (ts[k].contains(target) && !seengenes[k].contains(target)) {
						observed[k]++;
						seengenes[k].add(target);
					}
				}
			}
		}
		
		for (int i = 0; i < permutations; i++) {
			// Fresh sets for each permutation keep its count separate from the others.
			TreeSet<String>[] rseengenes = new TreeSet[genelist.length];
			for (int j = 0; j < genelist.length; j++) {
				rseengenes[j] = new TreeSet<String>();
			}
			// Takes the same arguments as the observed call, so only the path generation differs.
			ShortestPath[] paths = spa.getShortestPathsRandom(conn, fid, source, new Integer[]{}, 2, Integer.MAX_VALUE, false, true, "hg19", 2000, 2000);
			for (int j = 0; j < paths.length; j++) {
				int hopcount = paths[j].getMinimumEdgesToTarget();
				if (hopcount > 1 && hopcount < 5) {
					String target = paths[j].getTargetTerm();
					
					for (int k = 0; k < genelist.length; k++) {
						if (ts[k].contains(target) && !rseengenes[k].contains(target)) {
							nulldist[k][i]++;
							rseengenes[k].add(target);
						}
					}
				}
			}
		}
		
		System.out.println("P-Values By Permutation Test:");
		for (int i = 0; i < genelist.length; i++) {
			int absobs = Math.abs(observed[i]);
			
			int total = 0;
			for (int j = 0; j < permutations; j++) {
				// Ties count as at least as extreme as the observed value.
				if (absobs <= Math.abs(nulldist[i][j])) {
					total++;
				}
			}
			
			// Adding one to both terms keeps the p-value above zero; for example, 49 of 10000
			// permutations reaching the observed count gives 50/10001, about 0.005.
			double pval = (double)(total+1)/(permutations+1);
			System.out.println("Genelist "+i+":"+pval+" Observed Count:"+observed[i]);
			
			
		}
		
		
	}
	
	/**
	 * Keeps the names present in both reference files and prints how many there are.
	 */
	private TreeSet<String> getIntersection() throws IOException {
		//Get All UCSC Genes+Names
		TreeSet<String> ucsc = readGeneList("GeneListCategories/UCSCGenes.txt", null);
		TreeSet<String> tcga = readGeneList("GeneListCategories/TCGA-FullGeneCoordinates.txt", null);
		
		TreeSet<String> rv = new TreeSet<String>();
		Iterator<String> it = ucsc.iterator();
		
		while (it.hasNext()) {
			String next = it.next();
			if (tcga.contains(next)) {
				rv.add(next);
			}
		}
		
		System.out.println(rv.size());
		return rv;
	}

	private TreeSet<String> readGeneList(String file, TreeSet<String> intersection) throws IOException {
		TreeSet<String> rv = new TreeSet<String>();
		
		BufferedReader br = new BufferedReader(new FileReader(file));
		while (br.ready()) {
			String line = br.readLine();
			
			// Each whole line is one gene name, matched exactly; with a null filter every line is
			// kept.
			if (intersection == null) {
				rv.add(line);
			} else {
				if (intersection.contains(line)) {
					rv.add(line);
				}
			}
		}
		br.close();
		
		return rv;
	}

}
