package com.garleren.bbc_myway.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.bbc_myway.utils.AES256Cipher;

import java.util.List;

/**
 * ActiveAndroid row for one unit of the course. title holds the encrypted string until
 * decodeContent runs.
 */
@Table(name = "Unit")
public class Unit extends Model {
	private static final String CONTENT_KEY = "YOUR_AES256_KEY_PLACEHOLDER";

	@Column(name = "Id")
	public int Id;

	@Column(name = "title")
	public String title;

	public Unit(){
		super();
	}

	public void decodeContent()
	{
		title = AES256Cipher.AES_Decode(title,CONTENT_KEY);
	}

	public static List<Unit> getAll() {
	    return new Select()
	            .from(Unit.class)
	            .orderBy("Id ASC")
	            .execute();
	}
}
