/*
 * A car model with id, name, image, priceL and priceH as ints, and modelsCount, which can be set
 * but not read back.
 */
package com.garvolix.insurance.bean;

public class Model {
	private String modelId;
	private String name;
	private int priceL;
	private int priceH;
	private String image;
	private int modelsCount;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriceL() {
		return priceL;
	}

	public void setPriceL(int priceL) {
		this.priceL = priceL;
	}

	public int getPriceH() {
		return priceH;
	}

	public void setPriceH(int priceH) {
		this.priceH = priceH;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setModelsCount(int modelsCount) {
		this.modelsCount = modelsCount;
	}
}
