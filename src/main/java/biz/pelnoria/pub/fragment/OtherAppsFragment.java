/*
 * Shows a fixed list of other apps and opens the chosen one's link. Three parallel arrays hold the
 * title, link and logo for each index. onCreateView combines them into OtherAppData objects for
 * OtherAppAdapter, and onItemClick looks the link back up by list position, so the arrays must
 * keep the same order.
 */
package biz.pelnoria.pub.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import biz.pelnoria.pub.R;
import biz.pelnoria.pub.adapter.OtherAppAdapter;
import biz.pelnoria.pub.model.OtherAppData;

import java.util.ArrayList;

public class OtherAppsFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Entry i here belongs with entry i of OTHER_APP_Link and OTHER_APP_LOGO. The loop below runs
	 * for the length of this array, so the other two must be at least as long.
	 */
	private final String[] OTHER_APP = { "Shapee", "Blow Mind", "Seven", "Joybook", "Angry Bird Cartoon", "Shinchan Cartoon",
			"Spongebob Cartoon", "Justin Bieber video collection" };
	private final String[] OTHER_APP_Link = {
			"https://play.google.com/store/apps/details?id=biz.pelnoria.shapee", "https://play.google.com/store/apps/details?id=biz.pelnoria.blowmind",
			"https://play.google.com/store/apps/details?id=biz.pelnoria.seven", "https://play.google.com/store/apps/details?id=biz.pelnoria.joybook",
			"http://apps.opera.com/en_kh/angry_birds_cartoon.html", "http://apps.opera.com/en_kh/shinchan_cartoon.html",
			"http://apps.opera.com/en_kh/spongebob_cartoon.html", "http://apps.opera.com/en_kh/justin_bieber_video_collection.html" };
	private final int[] OTHER_APP_LOGO = { R.drawable.logo_shapee, R.drawable.logo_blowmind, R.drawable.logo_seven, R.drawable.logo_joybook,
			R.drawable.logo_angrybird, R.drawable.logo_shinchan, R.drawable.logo_spongebob, R.drawable.logo_jb };
	
	
    private ListView otherAppList;
    private ArrayList<OtherAppData> otherAppArrayList;
    private OtherAppAdapter adapter;
    Context context;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.other_app_fragment,
				container, false);
		otherAppList = (ListView) rootView
				.findViewById(R.id.otherAppList);
		
		otherAppArrayList = new ArrayList<OtherAppData>();
		
		// Builds one OtherAppData per title in array order, so list position i maps back to index
		// i of each array.
		for (int i = 0; i < OTHER_APP.length; i++) {
			OtherAppData otherAppData = new OtherAppData();
			otherAppData.setTitle(OTHER_APP[i]);
			otherAppData.setLink(OTHER_APP_Link[i]);
			otherAppData.setLogo(OTHER_APP_LOGO[i]);
			otherAppArrayList.add(otherAppData);
		}

		adapter = new OtherAppAdapter(getActivity(), otherAppArrayList);

		otherAppList.setAdapter(adapter);
		// Taps are handled by this fragment's own onItemClick.
		otherAppList.setOnItemClickListener(this);

		return rootView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the link straight from OTHER_APP_Link by position rather than from the adapter's
		// item, which works only because the list order matches the array order. The chooser lets
		// the user pick which app opens the link, with the given title.
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri
				.parse(OTHER_APP_Link[position])), "Download it with"));
	}
}
