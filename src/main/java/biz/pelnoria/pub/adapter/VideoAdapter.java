/*
 * Binds video entries to list rows. Each row shows the video's title, starts a background download
 * of its thumbnail, and opens the video's watch page when tapped. Thumbnails load in parallel on
 * the shared thread pool. Each task delivers its bitmap only if the row's image view still asks
 * for the same URL.
 */
package biz.pelnoria.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.pelnoria.pub.R;
import biz.pelnoria.pub.model.JSONVideoData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<JSONVideoData> {

	public VideoAdapter(Context context, ArrayList<JSONVideoData> videoList) {
		super(context, 0, videoList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_row, parent, false);
		final JSONVideoData video = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(video.getTitle());

		// A recycled row may still be waiting for an older thumbnail; the tag tells which one it wants.
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
		// Clearing first keeps a recycled row from showing the previous video's picture until the
		// new one arrives.
		thumbnail.setImageDrawable(null);
		thumbnail.setTag(video.getThumbnailUrl());
		// THREAD_POOL_EXECUTOR is used because plain execute() runs AsyncTasks one at a time on
		// newer Android, so one slow thumbnail would hold up all the others.
		new ThumbnailTask(thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				video.getThumbnailUrl());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.youtube.com/watch?v=" + video.getYoutubeId())));
			}
		});
		return convertView;
	}

	private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;
		private String url;

		ThumbnailTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			url = urls[0];
			try (InputStream in = new URL(url).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// A failed download yields null, and so does data that can't be decoded.
				// onPostExecute ignores null, which leaves the row blank.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	}
}
