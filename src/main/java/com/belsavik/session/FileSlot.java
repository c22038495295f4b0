/*
 * Four fixed slot identifiers, each of which FileSlotPool maps to its own file name.
 */
package com.belsavik.session;

public enum FileSlot {
	FileSlot1, 
	FileSlot2, 
	FileSlot3, 
	FileSlot4	
}
