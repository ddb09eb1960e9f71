/*
 * Delivers a finished task's result JSON to the task's callback, wrapped as a Runnable.
 */
package com.lt.plugin.bdocr;

import com.lt.plugin.ResultSender;

class ResultRunnable implements Runnable {
    final BdOcr.ResultTask task;
    final String resultJson;

    ResultRunnable(BdOcr.ResultTask task, String resultJson) {
        this.task = task;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        // The dialog is dismissed before the result is sent, and this step is skipped when the
        // task has no dialog.
        if (task.dialog != null) {
            task.dialog.dismiss();
        }
        ResultSender.send(resultJson, task.callback);
    }
}
