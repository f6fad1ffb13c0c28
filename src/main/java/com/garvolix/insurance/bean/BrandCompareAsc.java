/*
 * Orders Brand objects by the first character of their initials. An empty initial makes charAt(0)
 * throw.
 */
package com.garvolix.insurance.bean;

import java.util.Comparator;

public class BrandCompareAsc implements Comparator<Brand> {

	@Override
	public int compare(Brand car1, Brand car2) {
		return car1.getInitias().charAt(0) - car2.getInitias().charAt(0);
	}

}
