-- Database chiapet, its reader and a sample.
DROP DATABASE IF EXISTS chiapet;
CREATE DATABASE chiapet;
USE chiapet;
CREATE TABLE nodes (fid INT, id INT, chrom TEXT, start INT, end INT);
CREATE TABLE edges (fid INT, node1 INT, node2 INT);
CREATE TABLE annotations (aid INT, term TEXT, chrom TEXT, start INT, end INT);
CREATE TABLE genes (genome TEXT, name TEXT, chrom TEXT, start INT, end INT, strand TEXT);
CREATE USER IF NOT EXISTS dbuser@localhost IDENTIFIED BY '<PASSWORD>', dbuser@'127.0.0.1' IDENTIFIED BY '<PASSWORD>';
GRANT SELECT ON chiapet.* TO dbuser@localhost, dbuser@'127.0.0.1';
INSERT INTO nodes VALUES (185, 1, 'chr1', 10000, 11000), (185, 2, 'chr1', 20000, 21000), (185, 3, 'chr1', 30000, 31000),
	(185, 4, 'chr1', 40000, 41000), (185, 5, 'chr1', 50000, 51000), (185, 6, 'chr1', 60000, 61000),
	(185, 7, 'chr2', 10000, 11000), (185, 8, 'chr2', 20000, 21000);
INSERT INTO edges VALUES (185, 1, 2), (185, 3, 2), (185, 3, 4), (185, 4, 5), (185, 5, 6), (185, 7, 8);
INSERT INTO annotations VALUES (9, 'source', 'chr1', 10500, 10600), (9, 'source', 'chr2', 10500, 10600),
	(10, 'any', 'chr1', 0, 99999), (10, 'any', 'chr2', 0, 99999);
-- GENEn lies n edges from source node 1
INSERT INTO genes VALUES ('hg19', 'GENE1', 'chr1', 20100, 20900, '+'), ('hg19', 'GENE2', 'chr1', 30100, 30900, '+'),
	('hg19', 'GENE3', 'chr1', 40100, 40900, '+'), ('hg19', 'GENE4', 'chr1', 51500, 52500, '-'),
	('hg19', 'GENE5', 'chr1', 60100, 60900, '+'), ('hg19', 'GENEM', 'chr1', 37500, 38500, '-'),
	('hg19', 'GENEX', 'chr1', 30200, 30300, '+'), ('hg19', 'GENEU', 'chr1', 30400, 30500, '+'),
	('hg19', 'GENET', 'chr2', 20100, 20900, '+');
