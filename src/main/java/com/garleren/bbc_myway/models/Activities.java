/*
 * Maps a row of the ActiveAndroid "Activity" table and carries it between screens as a Parcelable.
 * Rows hold encoded text: decodeContent decodes the string fields in place with AES256Cipher, then
 * looks for a downloaded .mp3 or .mp4 named from the unit, session and activity ids and records it
 * in filePath and isDownloaded. loadThumb fills bmThumb from bundled asset images, and removeFile
 * deletes the recorded download. The static query returns one session's rows in activity_id order.
 */
package com.garleren.bbc_myway.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.utils.AES256Cipher;

import java.io.File;
import java.util.List;

@Table(name = "Activity")
public class Activities extends Model implements Parcelable{
	/**
	 * Key passed to AES256Cipher.AES_Decode for each encoded field in decodeContent.
	 */
	private static final String CONTENT_KEY = "YOUR_AES256_KEY_PLACEHOLDER";

	@Column(name = "Id")
	public int Id;
	
	@Column(name = "unit_id")
	public int unit_id;
	
	@Column(name = "session_id")
	public int session_id;
	
	@Column(name = "activity_id")
	public int activity_id;
	
	@Column(name = "title")
	public String title;
	
	@Column(name = "content")
	public String content;
	
	@Column(name = "transcript")
	public String transcript;
	
	@Column(name = "mp3")
	public String mp3;
	
	@Column(name = "mp4")
	public String mp4;
	
	@Column(name = "vocabulary")
	public String vocabulary;
	
	@Column(name = "grammar")
	public String grammar;
	
	@Column(name = "question_type")
	public String question_type;
	
	@Column(name = "question_title")
	public String question_title;
	
	@Column(name = "question_number")
	public int question_number;
	
	@Column(name = "question_content")
	public String question_content;
	
	/**
	 * Filled by loadThumb; not written to a Parcel.
	 */
	public Bitmap bmThumb = null;
	/**
	 * Set only by decodeContent and, like bmThumb and filePath, not written to a Parcel, so a copy
	 * made through CREATOR starts at false.
	 */
	public boolean isDownloaded = false;
	/**
	 * This activity's downloaded file, set by decodeContent when it finds one or after a
	 * download, and deleted by removeFile.
	 */
	public File filePath = null;
	
	public Activities(){
		super();
	}
	
	/**
	 * Values are stored as given, with no decoding; vob fills vocabulary and the q_ arguments fill
	 * the question fields.
	 */
	public Activities(int Id, int unit_id, int session_id, int activity_id,String title,
									String content,String transcript,String mp3,String mp4,String vob,String grammar,
									String q_type,String q_title,int q_num,String q_content 
			){
		super();
		this.Id = Id;
		this.unit_id = unit_id;
		this.session_id = session_id;
		this.activity_id = activity_id;
		this.title = title;
		this.content = content;
		this.transcript = transcript;
		this.mp3 = mp3;
		this.mp4 = mp4;
		this.vocabulary = vob;
		this.grammar = grammar;
		this.question_type = q_type;
		this.question_title = q_title;
		this.question_number = q_num;
		this.question_content = q_content;
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	//// PARCEL FUNCTION
	public Activities(Parcel in) {
		super();
		Id = in.readInt();
		unit_id = in.readInt();
		session_id = in.readInt();
		activity_id = in.readInt();
    	title = in.readString();
    	content = in.readString();
    	transcript = in.readString();
    	mp3 = in.readString();
    	mp4 = in.readString();
    	vocabulary = in.readString();
    	grammar = in.readString();
    	question_type = in.readString();
    	question_title = in.readString();
    	question_number = in.readInt();
    	question_content = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(Id);
		parcel.writeInt(unit_id);
		parcel.writeInt(session_id);
		parcel.writeInt(activity_id);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeString(transcript);
		parcel.writeString(mp3);
		parcel.writeString(mp4);
		parcel.writeString(vocabulary);
		parcel.writeString(grammar);
		parcel.writeString(question_type);
		parcel.writeString(question_title);
		parcel.writeInt(question_number);
		parcel.writeString(question_content);
		
	}
	public static final Parcelable.Creator<Activities> CREATOR = new Parcelable.Creator<Activities>() {
	       public Activities createFromParcel(Parcel in) {
	           return new Activities(in);
	       }

	       public Activities[] newArray(int size) {
	           return new Activities[size];
	       }
	   };
	//// END PARCEL FUNCTION
	
	@Override
	public String toString() {
		return String.valueOf(Id);
	}
	
	/**
	 * Decodes the ten string fields in place, leaving the int ids untouched, then checks for a
	 * downloaded media file. The root is external storage when that directory exists, else the app
	 * files directory; under it the name is bbc_myway/u<unit>_s<session>_a<activity>, with .mp3
	 * when mp3 is non-empty, otherwise .mp4 when mp4 is non-empty. Unit 2, session 1, activity 4
	 * with mp3 set gives bbc_myway/u2_s1_a4.mp3.
	 */
	public void decodeContent(Context context)
	{
		title = AES256Cipher.AES_Decode(title,CONTENT_KEY);
		content = AES256Cipher.AES_Decode(content,CONTENT_KEY);
		transcript = AES256Cipher.AES_Decode(transcript,CONTENT_KEY);
		mp3 = AES256Cipher.AES_Decode(mp3,CONTENT_KEY);
		mp4 = AES256Cipher.AES_Decode(mp4,CONTENT_KEY);
		vocabulary = AES256Cipher.AES_Decode(vocabulary,CONTENT_KEY);
		grammar = AES256Cipher.AES_Decode(grammar,CONTENT_KEY);
		question_type = AES256Cipher.AES_Decode(question_type,CONTENT_KEY);
		question_title = AES256Cipher.AES_Decode(question_title,CONTENT_KEY);
		question_content = AES256Cipher.AES_Decode(question_content,CONTENT_KEY);
		
		// Cleared first so it ends true only when the file is found on this call; with mp3 and mp4
		// both empty no file is checked.
		isDownloaded = false;
		File f = Environment.getExternalStorageDirectory();
		if (f.exists()){
			f = null;
			if(mp3 != null && (mp3.length()>0)){
				f = new File(Environment.getExternalStorageDirectory() + "/bbc_myway/u"+ unit_id +"_s"+ session_id+"_a" + activity_id + ".mp3");
			}else if(mp4!= null && (mp4.length()>0)){
				f = new File(Environment.getExternalStorageDirectory() + "/bbc_myway/u"+ unit_id +"_s"+ session_id+"_a" + activity_id + ".mp4");
			}
			if(f!=null && f.exists()){
				filePath = f;
				isDownloaded = true;
			}
		} else {
			f = context.getFilesDir();
			if (f.getAbsoluteFile().exists()){
				f = null;
				if(mp3 != null && (mp3.length()>0)){
					f = new File(context.getFilesDir().getAbsolutePath() + "/bbc_myway/u"+ unit_id +"_s"+ session_id+"_a" + activity_id + ".mp3");
				}else if(mp4!= null && (mp4.length()>0)){
					f = new File(context.getFilesDir().getAbsolutePath() + "/bbc_myway/u"+ unit_id +"_s"+ session_id+"_a" + activity_id + ".mp4");
				}
				if(f!=null && f.exists()){
					filePath = f;
					isDownloaded = true;
				}
			}
		}
	}
	
	/**
	 * Tries the activity's own image, images/u<unit>_s<session>_a<activity>.jpg, and on a null
	 * result falls back to the session image images/u<unit>_s<session>.jpg.
	 */
	public void loadThumb(Context context) {
		AssetManager asset = context.getAssets();
		bmThumb = BaseActivity.getBitmapFromAssets(asset, "images/u"+ unit_id +"_s"+ session_id+"_a" + activity_id + ".jpg");
		if(bmThumb==null)
		{
			bmThumb = BaseActivity.getBitmapFromAssets(asset, "images/u"+ unit_id +"_s"+ session_id + ".jpg");
		}
	}
	
	/**
	 * Deletes the file recorded by decodeContent when one is set and still present; isDownloaded
	 * and filePath keep their values.
	 */
	public void removeFile() {
		if(filePath != null && filePath.exists()){
			filePath.delete();
		}
	}

    /**
     * Both ids are bound as query parameters; rows come back in ascending activity_id with values
     * as stored, before any decodeContent call.
     */
    public static List<Activities> getActivityByUnitIDAndSessionID(int unit_id,int session_id) {
        return new Select()
                .from(Activities.class)
                .where("unit_id = ? AND session_id = ?", unit_id,session_id)
                .orderBy("activity_id ASC")
                .execute();
    }


}
