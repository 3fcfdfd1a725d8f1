/*
 * Holds an insurance code together with a progressive number. Its public getters let
 * DbClient.toDBObject store it as a nested document with keys insuranceCode and
 * progressiveIdNumber.
 */
package com.github.alnovex.dbUtils;

public class Identity {

	private String insuranceCode;

	private int progressiveIdNumber;
	
	
	/**
	 * Lets Jackson's ObjectMapper build an instance and then fill it through the setters.
	 */
	public Identity() {
	}

	public Identity(String insuranceCode, int progressiveIdNumber) {
		this.insuranceCode = insuranceCode;
		this.progressiveIdNumber = progressiveIdNumber;
	}

	public String getInsuranceCode() {
		return insuranceCode;
	}

	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}

	public int getProgressiveIdNumber() {
		return progressiveIdNumber;
	}

	public void setProgressiveIdNumber(int progressiveIdNumber) {
		this.progressiveIdNumber = progressiveIdNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Identity [insuranceCode=");
		builder.append(insuranceCode);
		builder.append(", progressiveIdNumber=");
		builder.append(progressiveIdNumber);
		builder.append("]");
		return builder.toString();
	}
}
