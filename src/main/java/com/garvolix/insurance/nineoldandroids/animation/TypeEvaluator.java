package com.garvolix.insurance.nineoldandroids.animation;

/**
 * Computes intermediate values of type <code>T</code> between a start and an end value.
 */
public interface TypeEvaluator<T> {

    /**
     * Returns the value at the given <code>fraction</code> between the start and end values.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     */
    public T evaluate(float fraction, T startValue, T endValue);

}
