/*
 * Hands out four file slots, each tied to a fixed file name, and tracks them in free and used
 * lists. acquireSlot takes the first free slot and releaseSlot appends it back to the free list.
 * Callers must check hasFreeSlots before acquiring. The static getAllPaths lists every slot's name
 * whatever the pool state, for bulk deletion.
 */
package com.belsavik.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FileSlotPool implements Serializable {
	private ArrayList<FileSlot> freeSlots;
	private HashMap<FileSlot, String> slotPaths;
	private ArrayList<FileSlot> allSlots; 
	private ArrayList<FileSlot> usedSlots; 

	private FileSlotPool(ArrayList<FileSlot> _freeSlots, HashMap<FileSlot, String> _slotPaths) {
	    allSlots = new ArrayList<FileSlot>(Arrays.asList(FileSlot.values()));
	    freeSlots = _freeSlots;
	    slotPaths = _slotPaths;
	    // Used slots are derived as all minus free; create passes every slot as free, so a new
	    // pool starts with none used.
	    usedSlots = difference(allSlots, freeSlots);
	}

	public static FileSlotPool create() {
		ArrayList<FileSlot> allSlots = new ArrayList<FileSlot>(Arrays.asList(FileSlot.values()));
	    HashMap<FileSlot, String> slotPaths = getSlotPaths();
	    return new FileSlotPool(allSlots, slotPaths);
	}

	private static ArrayList<FileSlot> difference(ArrayList<FileSlot> source, ArrayList<FileSlot> remove) {
		ArrayList<FileSlot> result = new ArrayList<FileSlot>();
		for (FileSlot item : source) {
			if (!remove.contains(item)) {
				result.add(item);
			}
		}
		return result;
	}

	public static ArrayList<String> getAllPaths() {
		return new ArrayList<String>(getSlotPaths().values());
	}

	private void markUsed(FileSlot slot) {
    	// List.remove(Object) removes only the first occurrence.
    	freeSlots.remove(slot);
    	usedSlots.add(slot);
	}

	private static HashMap<FileSlot, String> getSlotPaths() {
		HashMap<FileSlot, String> slotPaths = new HashMap<FileSlot, String>();
		slotPaths.put(FileSlot.FileSlot1, "05e3f287-4cb8-4706-b157-ffc01942fed0");
		slotPaths.put(FileSlot.FileSlot2, "94da5232-8d8e-46e1-b851-9cb80141c59d");
		slotPaths.put(FileSlot.FileSlot3, "9c6b87fd-4bfa-4e46-a244-ef1e213bc64a");
		slotPaths.put(FileSlot.FileSlot4, "473222bd-48e8-4900-8997-7882b1b5071c");
		return slotPaths;
	}

	/**
	 * Throws IndexOutOfBoundsException when the free list is empty, and acquireSlot passes that
	 * on.
	 */
	private FileSlot peekFreeSlot(){
		// get first slot
		return freeSlots.get(0);
	}
	
	public String getPath(FileSlot slot) {
    	return slotPaths.get(slot);
	}
	
	public void releaseSlots(ArrayList<FileSlot> fileSlots) {
		// A null list is ignored.
		if (fileSlots != null) {
			for (FileSlot fileSlot : fileSlots) {
				releaseSlot(fileSlot);
			}
		}
	}
	
	/**
	 * Callers must release only slots they hold and only once, because add appends without
	 * checking and a duplicate free entry could be acquired twice.
	 */
	public void releaseSlot(FileSlot slot) {
    	usedSlots.remove(slot);
    	freeSlots.add(slot);
	}
	
	public boolean hasFreeSlots(){
		return freeSlots.size() > 0;
	}
	
	/**
	 * Slots come out in enum order at first, and released slots go to the back. Example: acquire
	 * 1, then 2, then release 1 leaves free as [3, 4, 1], so the next acquire returns 3.
	 */
	public FileSlot acquireSlot(){
    	FileSlot slot = peekFreeSlot();
    	markUsed(slot);
    	return slot;
	}
}
