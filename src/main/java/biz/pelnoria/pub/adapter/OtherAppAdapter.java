/*
 * Binds OtherAppData items to list rows that show each app's logo and title.
 */
package biz.pelnoria.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.pelnoria.pub.R;
import biz.pelnoria.pub.model.OtherAppData;

import java.util.ArrayList;

public class OtherAppAdapter extends ArrayAdapter<OtherAppData> {

	/**
	 * Resource id 0 is passed because getView inflates its own row layout instead of letting
	 * ArrayAdapter do it.
	 */
	public OtherAppAdapter(Context context, ArrayList<OtherAppData> otherAppList) {
		super(context, 0, otherAppList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has this layout, so only its logo and title are overwritten.
		// attachToRoot is false because the ListView adds the row itself.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.other_app_row, parent, false);
		OtherAppData otherApp = getItem(position);
		((ImageView) convertView.findViewById(R.id.logo)).setImageResource(otherApp.getLogo());
		((TextView) convertView.findViewById(R.id.title)).setText(otherApp.getTitle());
		return convertView;
	}
}
