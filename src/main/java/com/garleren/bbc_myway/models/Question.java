package com.garleren.bbc_myway.models;

import java.util.ArrayList;

/**
 * One quiz question: its options in arrContents and, at the same index, "1" for a right option
 * and "0" for a wrong one in arrAnswers.
 */
public class Question {
	public int number;
	public String qName;
	public ArrayList<String> arrContents;
	public ArrayList<String> arrAnswers;

	public Question(int number, String qName, ArrayList<String> arrContents, ArrayList<String> arrAnswers) {
		this.number = number;
		this.qName = qName;
		this.arrContents = arrContents;
		this.arrAnswers = arrAnswers;
	}
}
