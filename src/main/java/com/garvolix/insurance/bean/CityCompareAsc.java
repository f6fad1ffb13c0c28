package com.garvolix.insurance.bean;

import java.util.Comparator;

public class CityCompareAsc implements Comparator<City>{

	@Override
	public int compare(City car1, City car2) {
		// Orders by the first initial only; getInitias must be non-null and non-empty.
		return car1.getInitias().charAt(0) - car2.getInitias().charAt(0);
	}

}
