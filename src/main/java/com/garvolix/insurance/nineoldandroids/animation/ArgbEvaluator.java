/*
 * Interpolates a packed ARGB int color one channel at a time, so alpha, red, green and blue each
 * move linearly from start to end as fraction goes from 0 to 1.
 */
package com.garvolix.insurance.nineoldandroids.animation;

/**
 * Same as {@link com.garvolix.insurance.nineoldandroids.animation.FloatEvaluator}, but for integer
 * values representing colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * @see com.garvolix.insurance.nineoldandroids.animation.TypeEvaluator#evaluate(float,
     * Object, Object)
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer: other types fail the cast and null fails unboxing. Each
        // shift is masked to one 0–255 channel.
        int startInt = (Integer) startValue;
        final int startA = (startInt >> 24) & 0xff;
        final int startR = (startInt >> 16) & 0xff;
        final int startG = (startInt >> 8) & 0xff;
        final int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        final int endA = (endInt >> 24) & 0xff;
        final int endR = (endInt >> 16) & 0xff;
        final int endG = (endInt >> 8) & 0xff;
        final int endB = endInt & 0xff;

        // Each channel adds the truncated fraction of its delta to its start before shifting back.
        // For example, fraction 0.5 with alpha 0 to 255 gives 0 + (int) 127.5 = 127.
        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8) |
                (int)((startB + (int)(fraction * (endB - startB))));
    }
}
