/*
 * Receives the workflow picked in a selection dialog and opens it on the home activity. When the
 * workflow carries a message, it shows that message instead, in a dialog titled with the
 * workflow's text.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.WorkflowSelectionCallback;
import com.belsavik.resource.Workflow;

class HomeWorkflowCallback implements WorkflowSelectionCallback {
    final HomeActivity activity;

    HomeWorkflowCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWorkflowSelected(Workflow workflow) {
        // A non-null message stops the workflow from opening.
        if (workflow.getMessage() == null) {
            activity.openWorkflow(workflow);
        } else {
            LoginErrorDialog dialog = new LoginErrorDialog();
            dialog.showTitledMessage(workflow.getText(), workflow.getMessage());
            activity.showDialogFragment(dialog);
        }
    }
}
