/*
 * Toast helpers bound to the application context. showText, showResource and postToast post to the
 * main looper and build a new toast each time from common_toast_layout, with a main line and an
 * optional second line, at the bottom. showToast reuses one shared toast, so a new message
 * replaces the text of the one on screen. makeToast, showMessage and showResourceQuick use the
 * platform's plain toast.
 */
package com.melvabex.common.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;

public class CustomToast extends Toast {

	private static Toast toast;
	/**
	 * Read once, when the class is initialized, so GlobalApp.CONTEXT must be set before
	 * CustomToast is first used, or every appContext path fails.
	 */
	private static Context appContext = GlobalApp.CONTEXT;

	public CustomToast(Context context) {
		super(context);
	}

	public static Toast makeResourceToast(int title, int duration) {
		return makeToast(appContext.getResources().getText(title).toString(), duration);
	}

	public static Toast makeSharedToast(String title, int duration) {
		// The shared toast is created once; later calls change only its text and keep the duration
		// from the first call.
		if (toast == null) {
			toast = Toast.makeText(appContext, title, duration);
		} else {
			toast.setText(title);
		}
		return toast;
	}

	public static void showResource(int title) {
		CharSequence string = GlobalApp.CONTEXT.getResources().getString(title);
		postToast(string, null);
	}

	public static void showText(@NonNull CharSequence title) {
		postToast(title, null);
	}

	public static void postToast(@NonNull CharSequence title, String title2) {
		// Posting to the main looper lets callers on background threads show toasts, since a toast
		// needs a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				buildCustomToast(GlobalApp.CONTEXT, title, title2, Toast.LENGTH_SHORT, Gravity.BOTTOM).show();
			}
		});
	}

	public static void showToast(String message) {
		// Not posted, so this must be called on the main thread.
		makeSharedToast(message, Toast.LENGTH_SHORT).show();
	}

	public static Toast makeToast(String title, int duration) {
		return Toast.makeText(CustomToast.appContext, title, duration);
	}

	@TargetApi(7)
	private static CustomToast buildCustomToast(Context context, CharSequence text, CharSequence text2, int duration, int gravity) {
		CustomToast result = new CustomToast(context);
		result.setGravity(gravity, 0, 0);
		View toastLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_toast_layout, null);

		// The toast_one view holds the main text and toast_two holds the optional second line,
		// though the variable names are reversed.
		TextView mTextViewTwo = (TextView) toastLayout.findViewById(R.id.toast_one);
		mTextViewTwo.setText(text);
		TextView mTextViewOne = (TextView) toastLayout.findViewById(R.id.toast_two);

		// Null or empty text2 sets the second line to GONE, so it takes no space.
		if (!TextUtils.isEmpty(text2)) {
			mTextViewOne.setText(text2);
			mTextViewOne.setVisibility(View.VISIBLE);
		} else {
			mTextViewOne.setVisibility(View.GONE);
		}
		result.setView(toastLayout);
		result.setDuration(duration);
		return result;
	}

	public static void showResourceQuick(int resId) {
		makeResourceToast(resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String str) {
		makeToast(str, Toast.LENGTH_SHORT).show();
	}


}
