/*
 * Runs find, remove and insert operations against the MongoDB database named by DB_NAME. Each
 * operation opens its own MongoClient with the driver's default host and port and closes it in a
 * finally block, so calls share nothing but the constants. select builds a filter and a projection
 * from maps, then turns each returned document into the requested class by parsing its string form
 * with Jackson. insert turns an object into a document by calling its public get methods through
 * reflection.
 */
package com.github.alnovex.dbUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.MongoClient;
import com.mongodb.WriteResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbClient {
	public static final String PK_KEY = "_id";
	
	private static final String DB_NAME = "test";
	
	private static final int IGNORE_FIELD = 0;
	
	private static final int INCLUDE_FIELD = 1;

	/**
	 * Demo that selects documents from "LinkedIn" whose address.phone equals 388, keeps only
	 * address.phone and _id, and prints each one as a Person.
	 */
	public static void main(String[] args) throws UnknownHostException {
		
		MongoClient mongoClient = new MongoClient();
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("address.phone", 388);
		
		Map<String, Integer> fieldsMap = new HashMap<String, Integer>();
		fieldsMap.put("address.phone", Integer.valueOf(INCLUDE_FIELD));
		fieldsMap.put(PK_KEY, Integer.valueOf(INCLUDE_FIELD));
		
		List<Person> list = null;
		
		list = DbClient.select(paramsMap, fieldsMap, "LinkedIn", Person.class);
		
		for (Person person : list) {
			System.out.println(person.toString());
		}
		
		mongoClient.close();
		

	}

	/**
	 * Returns an empty list when nothing matches. On a connection or JSON mapping error it returns
	 * the documents mapped so far.
	 */
	public static <T> List<T> select(Map<String, Object> paramsMap, Map<String, Integer> fieldsMap, String collection, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		MongoClient mongoClient = null;
		// Where
		BasicDBObject whereDBObject = new BasicDBObject();
		
		// A null or empty paramsMap leaves the filter empty, which matches every document.
		if(paramsMap != null && !paramsMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
				whereDBObject.put(entry.getKey(), entry.getValue());					
			}
		}
		
    	// Fields
		BasicDBObject fieldsDBObject = new BasicDBObject();

		// A null or empty fieldsMap leaves the projection empty, and all fields, _id included,
		// come back.
		if(fieldsMap != null && !fieldsMap.isEmpty()) {
			
			// MongoDB returns _id unless the projection excludes it, so it is set to 0 here. For
			// example, {"name":1} becomes {"name":1,"_id":0}. This changes the caller's map, so a
			// map without _id must be mutable.
			if (!fieldsMap.containsKey(PK_KEY)) {
				fieldsMap.put(PK_KEY, Integer.valueOf(IGNORE_FIELD));
			}

			for (Map.Entry<String, Integer> entry : fieldsMap.entrySet()) {
				fieldsDBObject.put(entry.getKey(), entry.getValue());					
			}
		}
			
		// Find operation
		try {
			mongoClient = new MongoClient();
			DB db = mongoClient.getDB(DB_NAME);
			DBCollection dbCollection = db.getCollection(collection);
			DBCursor dbCursor = null;
			
			dbCursor = dbCollection.find(whereDBObject, fieldsDBObject);
			
			for (DBObject dbObject : dbCursor) {
				System.out.println("Element " + dbObject);
				// Parsing relies on the document's string form being JSON that matches clazz's
				// properties. A new ObjectMapper is built for every document.
				list.add((new ObjectMapper()).readValue(dbObject.toString(), clazz));
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			return list;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			return list;
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return list;
		} finally {
			if (mongoClient != null) {
				mongoClient.close();
			}
		}
		
		return list;
	}
	
	// Remove
	public static <T> void remove(Map<String, Object> paramsMap, String collection) {

		MongoClient mongoClient = null;
		// Where
		BasicDBObject whereDBObject = new BasicDBObject();

		// An empty filter makes the remove below delete every document in the collection.
		if(paramsMap != null && !paramsMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
				whereDBObject.put(entry.getKey(), entry.getValue());					
			}
		}

		try {
			mongoClient = new MongoClient();
			DB db = mongoClient.getDB(DB_NAME);
			DBCollection dbCollection = db.getCollection(collection);
			WriteResult writeResult = dbCollection.remove(whereDBObject);

            // getN gives the number of documents the filter matched and removed.
            System.out.println("Removed objects: " + writeResult.getN());
            
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return;
		} finally {
			if (mongoClient != null) {
				mongoClient.close();
			}
		}
	}
	

	// Insert
	// The only optional parameter is _id, if you don't insert it the driver insert it automatically
	public static <T> void insert(T instance, String collection) {

		MongoClient mongoClient = null;

		try {
			mongoClient = new MongoClient();
			DB db = mongoClient.getDB(DB_NAME);
			DBCollection dbCollection = db.getCollection(collection);
			// Inserting a document whose _id already exists raises DuplicateKeyException. Its
			// message is printed and nothing is inserted.
			dbCollection.insert(toDBObject(instance));

		} catch (UnknownHostException e) {
			e.printStackTrace();
			return;
		} catch (DuplicateKeyException e) {
			System.out.println("Chiave duplicata! " + e.getMessage());
			return;
		} finally {
			if (mongoClient != null) {
				mongoClient.close();
			}
		}
	}
	
	/**
	 * Values of these classes are stored as they are. An int getter's result is boxed to Integer
	 * and so belongs here. The set is rebuilt on every call.
	 */
	private static Set<Class<?>> getWrapperTypes() {
		Set<Class<?>> ret = new HashSet<Class<?>>();
		ret.add(Boolean.class);
		ret.add(Character.class);
		ret.add(Byte.class);
		ret.add(Short.class);
		ret.add(Integer.class);
		ret.add(Long.class);
		ret.add(Float.class);
		ret.add(Double.class);
		ret.add(Void.class);
		ret.add(String.class);
		return ret;
	}
	

	/**
	 * Each public no-argument get method except getClass becomes one key. The name drops "get" and
	 * lower-cases the next letter, so getFirstName gives firstName, and getId gives _id.
	 */
	private static <T> DBObject toDBObject(T instance) {

    	BasicDBObject nestedBasicDBObject = new BasicDBObject();
    	Method[] methods = instance.getClass().getMethods();
    	String methodName = null;
    	Object obj = null;
    	
    	for (Method method : methods) {
    		methodName = method.getName();
    		// getMethod also finds the public getters a class inherits. A "get" method that takes
    		// arguments throws NoSuchMethodException, which is printed, and that property is skipped.
    		if (methodName.startsWith("get") && (!methodName.equals("getClass"))) {
    			try {
					obj = instance.getClass().getMethod(methodName).invoke(instance, (Object[]) null);
					
					// A getter that returns null adds no key at all.
					if (obj != null) {
						// Check if it's a primitive type or it's a complex type recursively
						if (getWrapperTypes().contains(obj.getClass()) || obj.getClass().getName().contains("Array")) {
							
							if (methodName.equalsIgnoreCase("getId")) {
								nestedBasicDBObject.append(PK_KEY, obj);
							} else {
								// Values whose class name contains "Array", such as
								// java.util.ArrayList, are stored directly rather than recursed
								// into.
								nestedBasicDBObject.append(methodName.substring(3,4).toLowerCase()+methodName.substring(4), obj);
							}
							
						} else {
							// The "id" property is stored as the "_id" primary key
							String objName = (methodName.equalsIgnoreCase("getId")) ? PK_KEY : (methodName.substring(3,4).toLowerCase()+methodName.substring(4));
							// Any other object becomes a subdocument. For example, an Identity
							// becomes {insuranceCode: ..., progressiveIdNumber: ...}, and if getId
							// returns such an object, _id itself is a subdocument.
							nestedBasicDBObject.append(objName, toDBObject(obj));
						}
					
					}
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
					e.printStackTrace();
				}
    		}
    	}

    	return nestedBasicDBObject;
    }
}
