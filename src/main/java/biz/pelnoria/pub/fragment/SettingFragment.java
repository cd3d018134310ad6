/*
 * Settings screen with a notification checkbox and a button that leads to the other-apps list. The
 * checkbox state is stored under the "notification setting" key in the private "myPref.txt"
 * preferences. The checkbox listener keeps the label text and the stored value in step. Tapping
 * the label only flips the checkbox, so that same listener does the work. The button swaps
 * OtherAppsFragment into fragmentContainer and records the change on the back stack.
 */
package biz.pelnoria.pub.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import biz.pelnoria.pub.MainActivity;
import biz.pelnoria.pub.R;

public class SettingFragment extends Fragment implements View.OnClickListener {

	Button moreGame;
	CheckBox notifyCB;
	TextView notificationTv;
	private SharedPreferences setting_pref;
	SharedPreferences.Editor editor;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View theView = inflater.inflate(R.layout.setting_fragment, container,
				false);
		moreGame = (Button) theView.findViewById(R.id.moreGame);
		notifyCB = (CheckBox) theView.findViewById(R.id.notifyCB);
		notificationTv = (TextView) theView.findViewById(R.id.notificationTv);

		// Both reads below default to true, so notifications show
		// as on until the user turns them off.
		setting_pref = getActivity().getSharedPreferences("myPref.txt", Context.MODE_PRIVATE);

		// The checked state is set before the listener is attached, so this first set writes
		// nothing back to the preferences.
		notifyCB.setChecked(setting_pref.getBoolean("notification setting",
				true));
		if (setting_pref.getBoolean("notification setting", true)) {
			notificationTv
					.setText(getResources().getString(R.string.notification_on));
		} else {
			notificationTv
					.setText(getResources().getString(R.string.notification_off));
		}

		// One editor is kept for the fragment's view and reused on every toggle.
		editor = setting_pref.edit();

		notifyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					notificationTv.setText(getResources().getString(
							R.string.notification_on));
				} else {
					notificationTv.setText(getResources().getString(
							R.string.notification_off));
				}
				editor.putBoolean("notification setting", isChecked);
				// commit writes synchronously, so the stored value is current as soon as the
				// listener returns.
				editor.commit();

			}
		});

		moreGame.setOnClickListener(this);
		notificationTv.setOnClickListener(this);
		return theView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreGame:
			// Clears MainActivity's static isOpen flag before the other-apps list replaces this
			// screen.
			MainActivity.isOpen = false;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentContainer,
					new OtherAppsFragment());
			// With the back stack entry, Back returns to this settings screen.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case R.id.notificationTv:
			// Flipping the checkbox fires its change listener, which updates the label and saves
			// the value, so tapping the label acts like tapping the box.
			notifyCB.setChecked(!notifyCB.isChecked());
			break;
		}

	}

}
