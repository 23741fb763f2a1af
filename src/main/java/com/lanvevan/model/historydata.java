/*
 * Tagged holder in which datatype says which of the two record beans a slot carries.
 */
package com.lanvevan.model;

/**
 * One parsed history slot: datatype 0 carries runbean, 1 carries shuimianbean.
 */
public class historydata {

	/**
	 * Check this before calling either getter; the bean of the other kind stays null unless a
	 * caller sets both.
	 */
	private int datatype;
	private RunRecordBean runbean;
	private ShuimianRecordBean shuimianbean;

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public RunRecordBean getRunbean() {
		return runbean;
	}

	public void setRunbean(RunRecordBean runbean) {
		this.runbean = runbean;
	}

	public ShuimianRecordBean getShuimianbean() {
		return shuimianbean;
	}

	public void setShuimianbean(ShuimianRecordBean shuimianbean) {
		this.shuimianbean = shuimianbean;
	}
}
