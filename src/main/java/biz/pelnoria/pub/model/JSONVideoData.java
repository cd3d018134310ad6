/*
 * Plain holder for one feed entry. VideoAdapter reads the title for the row, the thumbnail URL to
 * fetch its picture, and the YouTube id to build its watch link.
 */
package biz.pelnoria.pub.model;

public class JSONVideoData {

	private String title;
	private String thumbnailUrl;
	private String youtubeId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}
}
