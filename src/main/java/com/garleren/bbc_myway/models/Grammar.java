/*
 * ActiveAndroid model for the "Grammar" table, one encoded content string per unit, passed between
 * screens as a Parcelable. A row is fetched by unit with getGrammarByUnitID, and decodeContent
 * replaces content with its AES256Cipher decoding in place. Parcel read and write keep the same
 * order: Id, unit_id, content.
 */
package com.garleren.bbc_myway.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.bbc_myway.utils.AES256Cipher;

@Table(name = "Grammar")
public class Grammar extends Model implements Parcelable {
	private static final String CONTENT_KEY = "YOUR_AES256_KEY_PLACEHOLDER";

	@Column(name = "Id")
	public int Id;
	
	@Column(name = "unit_id")
	public int unit_id;
	
	@Column(name = "content")
	public String content;
	
	public Grammar(){
		super();
	}
	
	public Grammar(int Id, int unit_id, String content) {
		super();
		this.Id = Id;
		this.unit_id = unit_id;
		this.content = content;
	}
	
	/**
	 * Only content changes; Id and unit_id stay as stored.
	 */
	public void decodeContent()
	{
		content = AES256Cipher.AES_Decode(content,CONTENT_KEY);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	//// PARCEL FUNCTION
		public Grammar(Parcel in) {
			super();
			Id = in.readInt();
			unit_id = in.readInt();
	    	content = in.readString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeInt(Id);
			parcel.writeInt(unit_id);
			parcel.writeString(content);
		}
		
		public static final Parcelable.Creator<Grammar> CREATOR = new Parcelable.Creator<Grammar>() {
		       public Grammar createFromParcel(Parcel in) {
		           return new Grammar(in);
		       }

		       public Grammar[] newArray(int size) {
		           return new Grammar[size];
		       }
		   };
		//// END PARCEL FUNCTION

	@Override
	public String toString() {
		return String.valueOf(Id);
	}
	
	/**
	 * Returns the first row whose unit_id matches, still encoded, or null when none matches, as
	 * ActiveAndroid's executeSingle does.
	 */
	public static Grammar getGrammarByUnitID(int unit_id) {
	    return new Select()
	            .from(Grammar.class)
	            .where("unit_id = ?", unit_id)
	            .executeSingle();
	}
}
