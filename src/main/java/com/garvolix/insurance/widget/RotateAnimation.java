/*
 * Animates a view through a 3D turn about a vertical axis through the pivot given to the
 * constructor, over DURATION milliseconds. Each frame first passes the interpolated time to the
 * optional listener, then turns a Camera to get the frame's matrix. The matrix is shifted so that
 * the turn happens about the pivot and not about the view's top-left corner.
 */
package com.garvolix.insurance.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D flip about the vertical axis through the given pivot, half a turn, edge-on at the middle.
 * It reports each interpolated time to its listener.
 */
public class RotateAnimation extends Animation {

	/**
	 * Length of the animation in milliseconds, applied in the constructor.
	 */
	public static final long DURATION = 1200;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX;
	private final float centerY;
	/** true turns clockwise, seen from above. */
	private final boolean clockwise;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean clockwise) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.clockwise = clockwise;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, not in the constructor, so applyTransformation relies on the
		// framework calling initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			// The listener hears the time before the matrix is built, so it can swap the view's
			// content at the midpoint in the same frame.
			listener.interpolatedTime(interpolatedTime);
		}
		// At 0.25 the angle is 45°. At 0.75 it is 135°, which the next step turns into -45°.
		float degrees = 180f * interpolatedTime;
		// Past the middle the back shows; it is turned the other way so it does not read mirrored.
		if (interpolatedTime > 0.5f) {
			degrees -= 180f;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(clockwise ? degrees : -degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the turn and back after it makes the turn happen
		// about (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
