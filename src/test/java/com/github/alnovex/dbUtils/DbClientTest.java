/*
 * Checks DbClient's insert, select, remove and main against an in-memory server that is rebuilt
 * for every test. Each test starts with two people stored in insertion order, rossi before verdi.
 * It reads results either as lists compared through toString or as text captured from System.out.
 */
package com.github.alnovex.dbUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs DbClient against mongo-java-server on 127.0.0.1:27017, fresh for each test.
 */
public class DbClientTest {

	private static final String COLLECTION = "LinkedIn";

	/**
	 * Phone 388 is the value main and the remove test filter on, so only rossi matches; verdi's
	 * 100 never does.
	 */
	private final Person rossi = new Person(new Identity("RSSMRA80", 1), new Address(388));

	private final Person verdi = new Person(new Identity("VRDGPP75", 2), new Address(100));

	private MongoServer server;

	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Keeps the real stream so tearDown can put it back after setUp redirects output.
	 */
	private PrintStream stdout = System.out;

	@Before
	public void setUp() {
		server = new MongoServer(new MemoryBackend());
		// Binds to the address the class comment names, which is where DbClient connects.
		server.bind("127.0.0.1", 27017);
		DbClient.insert(rossi, COLLECTION);
		DbClient.insert(verdi, COLLECTION);
		// Redirecting after the fixture inserts keeps their output out of the capture, so
		// assertions see only the test's own calls.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		// Stopping the memory backend discards its data, so no test sees another test's documents.
		server.shutdownNow();
	}

	private List<Person> selectAll() {
		// A null filter and null fields return every document, in insertion order.
		return DbClient.select(null, null, COLLECTION, Person.class);
	}

	@Test
	public void insertThenSelectReadsPeopleBack() {
		Person bianchi = new Person(new Identity("BNCLRA90", 3), new Address(5));
		// A subclass whose getters are all inherited from Person
		DbClient.insert(new Person(bianchi.getId(), bianchi.getAddress()) {}, COLLECTION);
		assertEquals("[" + rossi + ", " + verdi + ", " + bianchi + "]", selectAll().toString());
	}

	@Test
	public void removeTakesOnlyMatchingDocuments() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("address.phone", 388);
		DbClient.remove(paramsMap, COLLECTION);
		assertTrue(out.toString().contains("Removed objects: 1"));
		assertEquals("[" + verdi + "]", selectAll().toString());
	}

	@Test
	public void mainPrintsOnlyPeopleWithPhone388() throws Exception {
		DbClient.main(new String[0]);
		assertTrue(out.toString().contains(rossi.toString()));
		assertFalse(out.toString().contains("VRDGPP75"));
	}

	@Test
	public void fieldsWithoutIdLeaveIdOutAndGetIdZero() {
		Map<String, Integer> fieldsMap = new HashMap<String, Integer>();
		fieldsMap.put("address.phone", 1);
		List<Person> list = DbClient.select(null, fieldsMap, COLLECTION, Person.class);
		assertNull(list.get(0).getId());
		assertEquals(388, list.get(0).getAddress().getPhone());
		// Selecting without "_id" writes "_id"=0 into the caller's own map and leaves getId null.
		assertEquals(Integer.valueOf(0), fieldsMap.get("_id"));
	}

	@Test
	public void emptyWhereMapMatchesEveryDocument() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// An empty map filters nothing, so select returns both people and remove deletes both.
		assertEquals(2, DbClient.select(paramsMap, null, COLLECTION, Person.class).size());
		DbClient.remove(paramsMap, COLLECTION);
		assertTrue(out.toString().contains("Removed objects: 2"));
		assertTrue(selectAll().isEmpty());
	}

	@Test
	public void duplicateIdIsPrintedAndKeepsFirstDocument() {
		DbClient.insert(new Person(rossi.getId(), new Address(1)), COLLECTION);
		// Reusing rossi's id prints the duplicate-key message, and the first document stays
		// unchanged.
		assertTrue(out.toString().contains("Chiave duplicata! "));
		assertEquals("[" + rossi + ", " + verdi + "]", selectAll().toString());
	}

	@Test
	public void unmappableDocumentEndsTheLoop() {
		// Stores a document whose fields do not make a Person.
		DbClient.insert(new Identity("BNCLRA90", 3), COLLECTION);
		DbClient.insert(new Person(new Identity("NRELSA85", 4), new Address(5)), COLLECTION);
		// Select stops at the document it cannot map, so NRELSA85, though inserted, is neither
		// returned nor printed.
		assertEquals("[" + rossi + ", " + verdi + "]", selectAll().toString());
		assertFalse(out.toString().contains("NRELSA85"));
	}
}
