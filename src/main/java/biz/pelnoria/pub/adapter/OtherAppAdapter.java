package biz.pelnoria.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.pelnoria.pub.R;
import biz.pelnoria.pub.model.OtherAppData;

import java.util.ArrayList;

public class OtherAppAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OtherAppData> otherAppList;

	public OtherAppAdapter(Context context, ArrayList<OtherAppData> otherAppList) {
		this.context = context;
		this.otherAppList = otherAppList;
	}

	@Override
	public int getCount() {
		return otherAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return otherAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.other_app_row, parent, false);
		OtherAppData otherApp = otherAppList.get(position);
		((ImageView) convertView.findViewById(R.id.logo)).setImageResource(otherApp.getLogo());
		((TextView) convertView.findViewById(R.id.title)).setText(otherApp.getTitle());
		return convertView;
	}
}
