/*
 * Keeps answers in a linked list. Only addQuestionThread enforces the mMaxSize cap: it appends and
 * then drops the head when the size exceeds the cap. The other add methods insert without
 * trimming. setMaxSize must run first, because with the default cap of 0 each append leaves the
 * list empty.
 */
package com.zalneno.smw.model;

import java.util.Collection;
import java.util.LinkedList;

public class VoiceAnswerList<E> extends LinkedList<VoiceAnswerModel> {
	private static final long serialVersionUID = 7843533174563585L;
	private int mMaxSize;

	public synchronized void addQuestionThread(VoiceAnswerModel voiceAnswerModel) {
		super.add(voiceAnswerModel);
		if (this.size() > mMaxSize) {
			super.remove(0);
		}
	}

	public synchronized void addAllQuestionThread(int index, VoiceAnswerModel voiceAnswerModel) {
		super.add(index, voiceAnswerModel);
	}

	public synchronized void addAllQuestionThreads(int index, Collection<VoiceAnswerModel> questionThreadModels) {
		super.addAll(index, questionThreadModels);
	}

	public synchronized void removeQuestionThread(int index) {
		super.remove(index);
	}

	public synchronized void removeQuestionThread(VoiceAnswerModel voiceAnswerModel) {
		super.remove(voiceAnswerModel);
	}

	/**
	 * Not synchronized, and it does not trim entries already in the list.
	 */
	public void setMaxSize(int maxSize) {
		this.mMaxSize = maxSize;
	}

	public int getMaxSize() {
		return this.mMaxSize;
	}
}
