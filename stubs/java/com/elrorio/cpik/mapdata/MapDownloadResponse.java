// Stand-in for the navigation engine's MapDownloadResponse.
package com.elrorio.cpik.mapdata;

public enum MapDownloadResponse {
    SUCCESS,
    FAILED_COPILOT_NOT_STARTED,
    FAILED_REGION_NOT_LICENSED,
    FAILED_MAP_NOT_INSTALLED,
    FAILED_NO_DOWNLOAD_RUNNING
}
