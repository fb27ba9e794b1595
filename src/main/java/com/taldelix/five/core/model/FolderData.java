package com.taldelix.five.core.model;

/**
 * Per-folder settings held by Config.
 */
public class FolderData {
}
