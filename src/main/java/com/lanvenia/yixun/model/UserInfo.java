/*
 * Holds a user's data as plain string fields with getters and setters: token, user id, name,
 * email, avatar and mobile. Each starts as "", so an unset field reads as empty. Through Entry it
 * also carries the error code and message.
 */
package com.lanvenia.yixun.model;

/**
 * 描述   :  用户信息</br>
 */
public class UserInfo extends Entry {

	private static final long serialVersionUID = 1L;
	
	private String token = "";
	/**
	 * user_id is a String, unlike the int ids of the other models.
	 */
	private String user_id = "";
	private String user_name = "";
	private String user_email = "";
	private String avatar = "";
	private String mobile = "";
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_email() {
		return user_email;
	}
	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
