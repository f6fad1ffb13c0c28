/*
 * Orders QuotedPrice by price, cheapest first, using Double.compare.
 */
package com.garvolix.insurance.bean;

import java.util.Comparator;

public class PriceCompareAsc implements Comparator<QuotedPrice> {
	@Override
	public int compare(QuotedPrice price1, QuotedPrice price2) {
		return Double.compare(price1.getPrice(), price2.getPrice());
	}
}
