/*
 * Plain holder for one photo and its owner: fields are filled through setters and read back
 * through getters with no checks, so a field left unset stays null, 0 or false.
 */
package com.pelvora.instamapia.pojo;

/**
 * One photo with its owner, as the search, profile and notification code fill it from the API;
 * the user rows use only the owner fields. Distance is in km.
 */
public class InstaData {

	private String id, type, imagePath, imgThumnailUrl, captionText;
	private String userId, userName, fullName, userImagePath;
	/**
	 * Counts start at 0 until the parsing code sets them.
	 */
	private int likeCount, commentCount;
	/**
	 * Seconds since the epoch, as the adapter tests set it from the clock's milliseconds divided
	 * by 1000.
	 */
	private long createdTime;
	private boolean like;
	/**
	 * The nearby-user rows show under half a km as whole meters and from half a km up in km with
	 * two decimals, e.g. 0.4994 shows as 499 meters and 0.5 as 0.50 km.
	 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImgThumnailUrl() {
		return imgThumnailUrl;
	}

	public void setImgThumnailUrl(String imgThumnailUrl) {
		this.imgThumnailUrl = imgThumnailUrl;
	}

	public String getCaptionText() {
		return captionText;
	}

	public void setCaptionText(String captionText) {
		this.captionText = captionText;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getUserImagePath() {
		return userImagePath;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	/** Whether the signed-in user has liked this photo. */
	public boolean getLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
