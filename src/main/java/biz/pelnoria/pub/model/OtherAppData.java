/*
 * Holds one entry of the other-apps list: its title, its logo as a drawable resource id, and its
 * link.
 */
package biz.pelnoria.pub.model;

public class OtherAppData {

	private String title;
	private String link;
	private int logo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}
}
