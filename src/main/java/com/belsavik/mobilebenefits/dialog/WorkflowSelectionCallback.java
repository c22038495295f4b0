/*
 * Callback through which a picker hands the workflow the user tapped to its listener.
 */
package com.belsavik.mobilebenefits.dialog;

import com.belsavik.resource.Workflow;

public interface WorkflowSelectionCallback {

	void onWorkflowSelected(Workflow workflow);

}
