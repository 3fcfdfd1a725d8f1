/*
 * Holds a person's phone as a plain int. Jackson can rebuild it through the no-argument
 * constructor and the setter, and toString prints it inside Person's output.
 */
package com.github.alnovex.dbUtils;

/**
 * The address of a Person. DbClient.main filters and projects on "address.phone".
 */
public class Address {

	private int phone;
	
	
	public Address() {
	}

	public Address(int phone) {
		this.phone = phone;
	}

	public int getPhone() {
		return phone;
	}

	public void setPhone(int phone) {
		this.phone = phone;
	}

	/**
	 * Gives "Address [phone=388]" for phone 388.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Address [phone=");
		builder.append(phone);
		builder.append("]");
		return builder.toString();
	}
}
