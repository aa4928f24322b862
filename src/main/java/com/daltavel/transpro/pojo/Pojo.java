/*
 * Wraps a single name string, set through the one-argument constructor or setName; the no-argument
 * constructor leaves it null.
 */
package com.daltavel.transpro.pojo;

public class Pojo {

	String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Pojo(String name) {
		this.Name = name;
	}

	
	public Pojo() {
		super();
	}
	
	
}
