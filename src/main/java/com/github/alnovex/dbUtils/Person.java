/*
 * Holds the record stored in the "LinkedIn" collection: an Identity kept under the "_id" key plus
 * a nested Address. Jackson rebuilds both through their no-argument constructors and setters, and
 * the tests compare whole query results through toString.
 */
package com.github.alnovex.dbUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A person of the "LinkedIn" collection. DbClient.insert stores the Identity from getId as the
 * "_id" key, and Jackson in DbClient.select reads "_id" back into it.
 */
public class Person {

	@JsonProperty("_id")
	private Identity id;

	private Address address;
	
	
	/**
	 * Jackson needs this constructor when select maps stored documents back into objects.
	 */
	public Person() {
	}

	public Person(Identity id, Address address) {
		this.id = id;
		this.address = address;
	}

	public Identity getId() {
		return id;
	}

	public void setId(Identity id) {
		this.id = id;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Nests the Address output, giving for example "Person [id=..., address=Address [phone=388]]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Person [id=");
		builder.append(id);
		builder.append(", address=");
		builder.append(address);
		builder.append("]");
		return builder.toString();
	}
}
