package com.belsavik.session;

/**
 * A PostEntry represents a file slot and its upload status.
 */
class PostEntry {
	/**
	 * Set directly by PostQueue, where status starts as WaitingToPost.
	 */
	FileSlot slot;
	PostStatus status;
}
