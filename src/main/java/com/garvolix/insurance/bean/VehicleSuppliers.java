package com.garvolix.insurance.bean;

public class VehicleSuppliers {
	private int id;
	private String name;
	private String city;
	private String address;
	private String telephone;
	private String IX;
	private String IY;
	private String AX;
	private String AY;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getIX() {
		return IX;
	}

	public void setIX(String IX) {
		this.IX = IX;
	}

	public String getIY() {
		return IY;
	}

	public void setIY(String IY) {
		this.IY = IY;
	}

	public void setAX(String AX) {
		this.AX = AX;
	}

	public void setAY(String AY) {
		this.AY = AY;
	}
}
