/*
 * Stand-in for a MongoDB server, which can't be installed here: mongo-java-server's in-memory
 * backend on 127.0.0.1:27017, where DbClient's new MongoClient() connects. Its threads keep it
 * running until it is stopped; the data lives only as long as it runs.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

	public static void main(String[] args) {
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
		System.out.println("MongoDB stand-in listening on 127.0.0.1:27017");
	}
}
