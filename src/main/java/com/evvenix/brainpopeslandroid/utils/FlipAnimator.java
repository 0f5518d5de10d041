package com.evvenix.brainpopeslandroid.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a card about its vertical axis through (centerX, centerY). The first half turns fromView
 * away edge-on; at the half-way point fromView becomes GONE and toView VISIBLE, and the second
 * half turns toView in.
 */
public class FlipAnimator extends Animation {

	private Camera camera;

	private View fromView;
	private View toView;

	private float centerX;
	private float centerY;

	private boolean swapped = false;

	public FlipAnimator(View fromView, View toView, int centerX, int centerY) {
		this.fromView = fromView;
		this.toView = toView;
		this.centerX = centerX;
		this.centerY = centerY;

		setDuration(500);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 0 to 90 degrees for the first half, then -90 to 0, so the new side is not mirrored.
		float degrees = 180.0f * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.0f;
			if (!swapped) {
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
				swapped = true;
			}
		}

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
