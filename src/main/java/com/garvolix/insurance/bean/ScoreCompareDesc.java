/*
 * Orders QuotedPrice entries by overall score from highest to lowest, so 4.5 comes before 3.0.
 */
package com.garvolix.insurance.bean;

import java.util.Comparator;

public class ScoreCompareDesc implements Comparator<QuotedPrice> {

    @Override
    public int compare(QuotedPrice lhs, QuotedPrice rhs) {
        return lhs.getOverall() < rhs.getOverall() ? 1 : lhs.getOverall() > rhs.getOverall() ? -1 : 0;
    }
}
