/*
 * Holds named folder settings in a map and an update time that defaults to 24; only the folder map
 * has a setter.
 */
package com.taldelix.five.core.model;

import java.util.Map;

public class Config {

    private Map<String, FolderData> folders;

    private int updateImageTime = 24;

    public Map<String, FolderData> getFolders() {
        return folders;
    }

    public void setFolders(Map<String, FolderData> folders) {
        this.folders = folders;
    }

    public int getUpdateImageTime() {
        return updateImageTime;
    }

}
