/*
 * Spinner that, when clicked while AppConfig.screenOrientation is plus or minus 90, rotates the
 * opened popup dialog's window by that angle. It reaches the dialog through reflection on
 * Spinner's private mPopup field and then on the field of the same name in the nested DialogPopup
 * class. Any exception on that path is logged, and the click result is returned unchanged.
 */
package com.ds.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import com.ds.util.AppConfig;
import com.ds.util.Logger;

import java.lang.reflect.Field;

public class YmSpinner extends Spinner {

	@Override
	public boolean performClick() {
		// The base click runs first so that the popup exists and is showing before reflection
		// looks it up.
		boolean result = super.performClick();

		// For example, 90 or -90 gives true, while 0 or 180 returns before any rotation.
		boolean isRoateImage = Math.abs(AppConfig.screenOrientation)==90;

		if (isRoateImage != true) {
			return result;
		}

		// Rotate the dialog popup's window to match the display rotation
		try {
			Field fieldPopup = Spinner.class.getDeclaredField("mPopup");
			fieldPopup.setAccessible(true);
			Object mPopup = fieldPopup.get(this);
			Class<?> dialogPopupClass = null;
			for (Class<?> c : Spinner.class.getDeclaredClasses()) {
				if ("DialogPopup".equals(c.getSimpleName())) {
				    dialogPopupClass = c;
					break;
				}
			}
			fieldPopup = dialogPopupClass.getDeclaredField("mPopup");
			fieldPopup.setAccessible(true);
			AlertDialog popup = (AlertDialog) fieldPopup.get(mPopup);
			View popDecorView = popup.getWindow().getDecorView();
			if (popDecorView != null) {
				popDecorView.setRotation(AppConfig.screenOrientation);
			}
		} catch (Exception e) {
			Logger.error("Spinner get mPopup filed error:" + e);
		}

		return result;
	}

	public YmSpinner(Context context) {
		super(context);
	}

	public YmSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
