/*
 * Runs a chooser screen. It unpacks the target intent, the title and any initial intents from the
 * launching intent and passes them to the inherited resolver setup. When the user picks a
 * component, it reports the choice back through the IntentSender the caller supplied.
 * isChooserIntent lets other code test whether an intent carries the chooser action.
 */
package com.melvabex.sandbox.s.proxy;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.R;

public class ChooserActivity extends ResolverActivity {
	/**
	 * Cached from the action that Intent.createChooser builds on the running platform. It is
	 * filled on first use and retried while it is still empty.
	 */
	public static String chooserAction;
	private IntentSender chosenSender;

	public static boolean isChooserIntent(Intent intent) {
		boolean ret = false;
		try {
			if (TextUtils.isEmpty(chooserAction)) {
				Intent chooser = Intent.createChooser(new Intent(), "");
				if (chooser != null) {
					chooserAction = chooser.getAction();
				}
			}
			// If the cached action is still empty, the comparison falls back to
			// Intent.ACTION_CHOOSER.
			ret = TextUtils.equals(TextUtils.isEmpty(chooserAction) ? Intent.ACTION_CHOOSER:chooserAction, intent.getAction());
		} catch (Exception e) {
		}
		// Any exception, such as a null intent throwing on getAction, leaves the result false.
		return ret;
	}

	@Override
	protected void onComponentChosen(ComponentName componentName) {
		// Nothing is reported when the caller gave no sender or no component was chosen.
		if (this.chosenSender == null || componentName == null) {
			return;
		}
		Intent choice = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, componentName);
		try {
			// A failed send is only logged, so the chooser still proceeds.
			this.chosenSender.sendIntent(this, RESULT_OK, choice, null, null);
		} catch (IntentSender.SendIntentException e) {
			SandboxLog.error("Unable to launch supplied IntentSender to report the chosen component: %s", e);
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// May be null, in which case onComponentChosen reports nothing.
		this.chosenSender = (IntentSender) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
		Parcelable target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (target instanceof Intent) {
			Intent targetIntent = (Intent) target;
			CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
			if (title == null) {
				title = getResources().getText(R.string.chooseActivity);
			}
			Parcelable[] pa = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
			Intent[] initialIntents = null;
			if (pa != null) {
				initialIntents = new Intent[pa.length];
				for (int i = 0; i < pa.length; i++) {
					if (pa[i] instanceof Intent) {
						initialIntents[i] = (Intent) pa[i];
					} else {
						SandboxLog.verbose("Initial intent #%d  not an Intent: %s", Integer.valueOf(i), pa[i]);
						finish();
						super.onCreate(null);
						return;
					}
				}
			}
			// A null initialIntents here means the caller supplied none.
			super.initResolver(savedInstanceState, targetIntent, title, initialIntents, null, false);
			return;
		} else {
			SandboxLog.verbose("Target is not an intent: %s", target);
			finish();
			super.onCreate(null);
			return;
		}
	}
}
