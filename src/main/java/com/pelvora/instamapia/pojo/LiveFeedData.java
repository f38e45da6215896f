package com.pelvora.instamapia.pojo;

/**
 * One live-feed row: a name and the name of the drawable that pictures it.
 */
public class LiveFeedData {

	/**
	 * imageLink is a drawable resource name such as "red_heart", not a URL.
	 */
	private String name, imageLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
}
