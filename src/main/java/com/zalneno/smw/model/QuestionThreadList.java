/*
 * LinkedList of QuestionThreadModel that can cap its length: addQuestionThread appends a thread
 * and drops the oldest head entry once the size passes mMaxSize.
 */
package com.zalneno.smw.model;

import java.util.Collection;
import java.util.LinkedList;

public class QuestionThreadList<E> extends LinkedList<QuestionThreadModel> {
	
	private static final long serialVersionUID = 7849449673174563585L;
	
	/**
	 * Starts at 0, so until setMaxSize is called, every addQuestionThread removes the head right
	 * after adding.
	 */
	private int mMaxSize;

	public synchronized void addQuestionThread(QuestionThreadModel thread) {
		add(thread);
		// Trims one element per call, so with a maximum of 3 a fourth add removes the first; the
		// index-based inserts below never trim.
		if (size() > mMaxSize) {
			remove(0);
		}
	}
	
	public synchronized void addAllQuestionThread(int index, QuestionThreadModel thread) {
		add(index, thread);
	}

	public synchronized void addAllQuestionThreads(int index,
			Collection<QuestionThreadModel> threads) {
		addAll(index, threads);
	}	

	public synchronized void removeQuestionThread(int index) {
		remove(index);
	}

	public synchronized void removeQuestionThread(QuestionThreadModel thread) {
		remove(thread);
	}

	public void setMaxSize(int maxSize) {
		this.mMaxSize = maxSize;
	}

	public int getMaxSize() {
		return mMaxSize;
	}
	

}
