/*
 * Sorts cities by the char difference of their first initial. For example, 'A'(65) minus 'C'(67)
 * gives -2, so A comes first.
 */
package com.garvolix.insurance.bean;

import java.util.Comparator;

public class CityCompareAsc implements Comparator<City>{

	@Override
	public int compare(City city1, City city2) {
		return city1.getInitias().charAt(0) - city2.getInitias().charAt(0);
	}

}
