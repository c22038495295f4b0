/*
 * Wraps a list of slots in entries that start as WaitingToPost, with a cursor before the first
 * entry. A caller loops with next, posts that slot, then calls markCurrent with the outcome. next
 * returns null once past the end, and hasFailures reports whether any post failed.
 */
package com.belsavik.session;

import java.util.ArrayList;

/**
 * Queue of file slots to post, walked one entry at a time, with the post result of each.
 */
public class PostQueue {
	private int index;
	private ArrayList<PostEntry> entries;

	private static int increment(int anyInt){
		return anyInt+1;
	}

	public static PostQueue create(ArrayList<FileSlot> fileSlots) {
		PostQueue queue = new PostQueue();
		queue.setEntries(createEntries(fileSlots));
		// -1 puts the cursor before the first entry, so the first next() returns entry 0.
		queue.setIndex(-1);
		return queue;
	}
	
	private static PostEntry createEntry(FileSlot slot) {
		PostEntry entry = new PostEntry();
		entry.slot = slot;
		entry.status = PostStatus.WaitingToPost;
		return entry;
	}

	private static ArrayList<PostEntry> createEntries(ArrayList<FileSlot> fileSlots) {
		ArrayList<PostEntry> entries = new ArrayList<PostEntry>();

		if (fileSlots != null){
			for (FileSlot slot : fileSlots){
				entries.add(createEntry(slot));
			}
		}

		return entries;
	}
	
	private void setIndex(int index) {
		this.index = index;
	}
	private void setEntries(ArrayList<PostEntry> entries) {
		// A null list is ignored; getEntries falls back to an empty list.
		if (entries!=null)
			this.entries = entries;
	}
	private int getIndex() {
		return this.index;
	}
	
	private void advance() {
		setIndex(getIndex() + 1);
	}
	private ArrayList<PostEntry> getEntries() {
		if (entries==null)
			entries = new ArrayList<PostEntry>();
		return entries;
	}
	private PostEntry currentEntry() {
		PostEntry currentEntry = null;
		ArrayList<PostEntry> entries = getEntries();
		int currentIndex = getIndex();
		// An out-of-range cursor gives null instead of throwing, so markCurrent before the first
		// next, or after the end, changes nothing.
		if (currentIndex >= 0 && currentIndex < entries.size()) {
			currentEntry = entries.get(currentIndex);
		}
		return currentEntry;
	}
	private FileSlot currentSlot() {
		FileSlot slot = null;
		PostEntry entry = currentEntry();
		if (entry != null) {
			slot = entry.slot;
		}
		return slot;
	}
	public int size() {
		return getEntries().size();
	}
	public void markCurrent(boolean success) {
		PostEntry currentEntry = currentEntry();
		if (currentEntry != null) {
			currentEntry.status = success ? PostStatus.PostSuccessful : PostStatus.PostFailed;
		}
	}
	/**
	 * The index next() will move to, with no range check: a fresh queue gives 0, and after the
	 * last entry it equals size().
	 */
	public int getNextIndex() {
		return increment(getIndex());
	}
	public FileSlot next() {
		// The cursor keeps rising past the end. For two slots, next returns slot 0, then slot 1,
		// then null on every later call.
		advance();
		return currentSlot();
	}
	public boolean hasFailures() {
		boolean failures = false;
		ArrayList<PostEntry> entries = getEntries();
		for (PostEntry entry : entries) {
			// Entries still WaitingToPost, including those never reached, do not count as
			// failures.
			if (PostStatus.PostFailed ==  entry.status) {
				failures = true;
				break;
			}
		}
		return failures;
	}

}
