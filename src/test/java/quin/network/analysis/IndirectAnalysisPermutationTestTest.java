/*
 * Checks IndirectAnalysisPermutationTest on network 185 with source annotation 9. Two gene lists
 * are written to temporary files, and standard output is captured while run processes them and
 * main runs with no arguments.
 */
package quin.network.analysis;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.List;

import org.junit.Test;

public class IndirectAnalysisPermutationTestTest {
	
	@Test
	public void countsIndirectTargetsOfEachListAndNothingWithoutLists() throws Exception {
		Path a = Files.write(Files.createTempFile("genes", ""), List.of("GENE1", "GENE2", "GENE3", "GENEM", "GENEX", "GENEU"));
		Path b = Files.write(Files.createTempFile("genes", ""), List.of("GENE4", "GENE5", "GENET"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		new IndirectAnalysisPermutationTest().run(new String[]{a.toString(), b.toString()}, 300, DriverManager.getConnection("jdbc:mysql://localhost/chiapet?user=dbuser&password=<PASSWORD>"), 185, new Integer[]{9});
		IndirectAnalysisPermutationTest.main(new String[0]);
		System.setOut(stdout);
		// matches needs the whole output to fit, so main without arguments must print nothing, and
		// the two lists must report counts of 3 and 1.
		assertTrue(out.toString(), out.toString().matches("6\nP-Values.*\nGenelist 0:.* Count:3\nGenelist 1:.* Count:1\n"));
	}

}
