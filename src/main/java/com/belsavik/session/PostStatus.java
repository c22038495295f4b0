package com.belsavik.session;

/**
 * Upload state of a queued file slot.
 */
enum PostStatus {
	/**
	 * PostQueue never assigns Unknown; new entries start at WaitingToPost.
	 */
	Unknown,
	WaitingToPost,
	PostSuccessful,
	PostFailed
}
