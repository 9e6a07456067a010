/*
 * Turns and pushes back each Gallery child by how far its centre is from the gallery's padded
 * centre, building a new camera matrix for each child every time it is drawn. The constructor
 * switches static transformations on so that Gallery asks getChildStaticTransformation for every
 * child. The angle is the child's offset divided by childWidth (or the child's own width), scaled
 * to mMaxRotationAngle and clamped to plus or minus that angle.
 */
package com.minevel.CoverFlow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items turn around their vertical axis and move back the further they are from
 * the centre: an item one childWidth away from the centre is turned by the maximum rotation
 * angle, and items further away stay at that angle.
 */
public class CoverFlow extends Gallery {

	/**
	 * How far back, in camera units, an item moves per degree of rotation.
	 */
	private static final float DEPTH_PER_DEGREE = 3f;

	private final Camera mCamera = new Camera();
	private int mMaxRotationAngle = 45;
	/**
	 * The distance in px from the centre at which an item reaches the maximum angle; the item's
	 * own width when 0.
	 */
	public int childWidth = 0;

	public CoverFlow(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation and the items stay flat.
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int width = (childWidth != 0) ? childWidth : child.getWidth();

		int angle = 0;
		if (width > 0) {
			// Items left of centre get a positive angle. Example: centre 240, child centre 190,
			// width 100 and max 45 give 50 / 100 * 45 = 22.5, cut to 22, and a depth of 66. A
			// child centre of 40 gives 90, which is clamped to 45. A zero width leaves the item
			// flat.
			angle = (int) ((float) (center - childCenter) / width * mMaxRotationAngle);
			angle = Math.max(-mMaxRotationAngle, Math.min(angle, mMaxRotationAngle));
		}

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(angle) * DEPTH_PER_DEGREE);
		mCamera.rotateY(angle);
		// Saving and restoring keeps the shared camera clean, so one child's turn never adds to
		// the next child's.
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The turn is around the item's own centre.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
