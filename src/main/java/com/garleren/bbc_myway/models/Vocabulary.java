/*
 * Holds one vocabulary text per unit; getVocabularyByUnitID fetches it, and decodeContent replaces
 * the stored text in place.
 */
package com.garleren.bbc_myway.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.bbc_myway.utils.AES256Cipher;

/**
 * ActiveAndroid row holding one unit's vocabulary notes. content holds the encrypted string until
 * decodeContent runs.
 */
@Table(name = "Vocabulary")
public class Vocabulary extends Model {
	private static final String CONTENT_KEY = "YOUR_AES256_KEY_PLACEHOLDER";

	@Column(name = "Id")
	public int Id;

	@Column(name = "unit_id")
	public int unit_id;

	@Column(name = "content")
	public String content;

	public Vocabulary(){
		super();
	}

	public void decodeContent()
	{
		content = AES256Cipher.AES_Decode(content,CONTENT_KEY);
	}

	public static Vocabulary getVocabularyByUnitID(int unit_id) {
	    // executeSingle gives the first matching row, or null when the unit has none, so a caller
	    // checks for null before calling decodeContent.
	    return new Select()
	            .from(Vocabulary.class)
	            .where("unit_id = ?", unit_id)
	            .executeSingle();
	}
}
