package com.vivo.aisdk.aigc.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State of a painting task: its id, server status (0 queued, 1 running, 2 done, 3 failed,
 * 4 cancelled), estimated seconds left, the images once done, and the task's own polling status.
 */
public class AIPaintingResult {
    private int pollingStatus;
    private int status;
    private String taskId;
    private int taskEta;
    private Boolean cancel;
    private JSONArray images;

    public int getPollingStatus() {
        return pollingStatus;
    }

    public void setPollingStatus(int pollingStatus) {
        this.pollingStatus = pollingStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskEta() {
        return taskEta;
    }

    public Boolean getCancel() {
        return cancel;
    }

    public void setCancel(Boolean cancel) {
        this.cancel = cancel;
    }

    public JSONArray getImages() {
        return images;
    }

    /**
     * Takes task_id, status, eta and images from a server result; missing keys keep their value.
     */
    public void decorateWithJSON(JSONObject data) {
        if (data == null) {
            return;
        }
        taskId = data.optString("task_id", taskId);
        status = data.optInt("status", status);
        taskEta = data.optInt("eta", taskEta);
        JSONArray array = data.optJSONArray("images");
        if (array != null) {
            images = array;
        }
    }

    @Override
    public String toString() {
        return "AIPaintingResult{taskId=" + taskId + ", status=" + status + ", eta=" + taskEta
                + ", pollingStatus=" + pollingStatus + ", images=" + (images == null ? 0 : images.length()) + '}';
    }
}
