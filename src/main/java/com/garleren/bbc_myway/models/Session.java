/*
 * Each row belongs to one unit. getSessionByUnitID loads a unit's rows in session order, and
 * decodeContent and loadThumb then fill in the readable title and the thumbnail image.
 */
package com.garleren.bbc_myway.models;

import android.content.Context;
import android.graphics.Bitmap;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.utils.AES256Cipher;

import java.util.List;

/**
 * ActiveAndroid row for one session of a unit. title holds the encrypted string until
 * decodeContent runs.
 */
@Table(name = "Session")
public class Session extends Model {
	private static final String CONTENT_KEY = "YOUR_AES256_KEY_PLACEHOLDER";

	@Column(name = "Id")
	public int Id;

	@Column(name = "unit_id")
	public int unit_id;

	@Column(name = "session_id")
	public int session_id;

	@Column(name = "title")
	public String title;

	/**
	 * Not a column: it stays null until loadThumb runs, and it is null again when the image asset
	 * is missing.
	 */
	public Bitmap bmThumb = null;

	public Session(){
		super();
	}

	public void decodeContent()
	{
		title = AES256Cipher.AES_Decode(title,CONTENT_KEY);
	}

	public void loadThumb(Context context) {
		// For unit 2, session 3 the asset path is images/u2_s3.jpg.
		bmThumb = BaseActivity.getBitmapFromAssets(context.getAssets(), "images/u"+ unit_id +"_s"+ session_id + ".jpg");
	}

	public static List<Session> getSessionByUnitID(int unit_id) {
	    return new Select()
	            .from(Session.class)
	            .where("unit_id = ?", unit_id)
	            .orderBy("session_id ASC")
	            .execute();
	}
}
