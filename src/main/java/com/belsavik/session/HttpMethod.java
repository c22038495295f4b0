/*
 * Lists the two request verbs ConsumerRequestRunner dispatches on: GET and POST.
 */
package com.belsavik.session;

enum HttpMethod {
	GET,
	POST
}
