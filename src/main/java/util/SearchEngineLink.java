package util;

/**
 * One row of a type table: the link's name, its two URLs, two info texts and its open count (hit).
 */
public class SearchEngineLink {
	private String urlName;
	private String urlLink1;
	private String urlLink2;
	private String info1;
	private String info2;
	/**
	 * Open count as stored in the table; in the tests a first insert stores 1, each upsert of the
	 * same name adds one, and PostAdapter leaves the count blank while it is 0.
	 */
	private int clicked;

	public String getUrlName() {
		return urlName;
	}
	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getUrlLink1() {
		return urlLink1;
	}
	public void setUrlLink1(String urlLink1) {
		this.urlLink1 = urlLink1;
	}

	public String getUrlLink2() {
		return urlLink2;
	}
	public void setUrlLink2(String urlLink2) {
		this.urlLink2 = urlLink2;
	}

	public String getInfo1() {
		return info1;
	}
	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}
	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public int getClicked() {
		return clicked;
	}
	public void setClicked(int clicked) {
		this.clicked = clicked;
	}
}
