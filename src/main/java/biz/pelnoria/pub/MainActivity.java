/*
 * Switches one fragment container between the shows list and settings with the settings button,
 * keeping the static isOpen flag in step with what the container holds: clicks push settings onto
 * the back stack or pop it off, and back recomputes the flag from the container.
 */
package biz.pelnoria.pub;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import biz.pelnoria.pub.fragment.SettingFragment;
import biz.pelnoria.pub.fragment.ShowsFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * True while SettingFragment is shown, so the settings button closes it again.
	 */
	public static boolean isOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		findViewById(R.id.settingBtn).setOnClickListener(this);

		// Only on a fresh start; after recreation the fragment manager restores the container
		// itself, and adding again would stack a second shows fragment.
		if (savedInstanceState == null) {
			isOpen = false;
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new ShowsFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (isOpen) {
			getSupportFragmentManager().popBackStack();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new SettingFragment())
					.addToBackStack(null).commit();
		}
		isOpen = !isOpen;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back from the other apps lands on settings again.
		isOpen = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingFragment;
	}
}
