/*
 * Orders QuotedPrice by price, dearest first: the arguments are swapped relative to
 * PriceCompareAsc.
 */
package com.garvolix.insurance.bean;

import java.util.Comparator;

public class PriceCompareDesc implements Comparator<QuotedPrice> {
	@Override
	public int compare(QuotedPrice price1, QuotedPrice price2) {
		return Double.compare(price2.getPrice(), price1.getPrice());
	}
}
