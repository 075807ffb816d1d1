/*
 * Passes map download progress and results from the library to the CpikView held by the CoPilot
 * singleton, if there is one. A non-success download response marks the view's download as failed.
 * Status updates report a percentage, success or failure. An update that arrives with no view
 * cancels the download for that map's region.
 */
package com.melleno.selene;

import com.elrorio.cpik.mapdata.MapDataListener;
import com.elrorio.cpik.mapdata.MapDataMgr;
import com.elrorio.cpik.mapdata.MapDownloadResponse;
import com.elrorio.cpik.mapdata.MapInfo;
import com.elrorio.cpik.mapdata.MapRegion;
import com.melleno.selene.controls.CpikView;

import java.text.DecimalFormat;
import java.util.List;

class CpikMapDataListener extends MapDataListener {
    private static int MODULE = 100039;

    public CpikMapDataListener() {}

    @Override
    public void onMapDownloadResponse(MapDownloadResponse response, List<MapRegion> mapRegionList, boolean isNewMap) {
        CLogger.Log(500, MODULE, "CPIK - cpikMapDataListener::onMapDownloadResponse() - " + response.toString());

        // Success is not reported here; the view learns of it from the SUCCEEDED status in
        // onMapdataUpdate.
        if (response != MapDownloadResponse.SUCCESS) {
            CpikView cpikView = CoPilot.getInstance().getCpikView();

            if (null != cpikView) {
                cpikView.downloadComplete(false); // Download has failed.
            }

        }
    }

    @Override
    public void onMapdataUpdate(MapInfo mapInfo, DownloadStatus status) {
        CLogger.Log(500, MODULE, "CPIK - cpikMapDataListener::onMapdataUpdate() - " + status.toString());

        CpikView cpikView = CoPilot.getInstance().getCpikView();

        if (null != cpikView) {
            switch (status) {
                case DOWNLOADING:
                    // The float cast avoids integer division, which would give 0 until the
                    // download finished. For example, 2,500,000 of 10,000,000 bytes gives 0.25,
                    // which is logged as 25 and sent as 25. A zero file size does not throw; it
                    // gives NaN or infinity.
                    double value = (float) mapInfo.getDownloadedCount() / mapInfo.getMapFileSize();
                    DecimalFormat myFormatter = new DecimalFormat("#.##");
                    // The pattern keeps at most two decimals, so 0.123456 is logged as 12.35.
                    String output = myFormatter.format(value * 100.0);

                    CLogger.Log(500, MODULE, "CPIK - cpikMapDataListener::onMapdataUpdate() - Download Percent: " + output);

                    cpikView.downloadProgress((int) Math.round(value * 100.0));
                    break;

                case SUCCEEDED:
                    cpikView.downloadComplete(true);  // Successful download
                    break;

                case FAILED:
                // A cancelled download is reported to the view as a failure, the same as a failed
                // one.
                case CANCELLED:
                    cpikView.downloadComplete(false);
                    break;

                // Other statuses are ignored.
                default:
                    break;
            }
        } else {
            // CPIK chose to initiate this download without a view taking the data, so cancel it.
            // Only the region of the map this update belongs to is cancelled.
            if (null != mapInfo) {
                MapDataMgr.cancelMapDownload(mapInfo.getRegion());
            }
        }
    }
}
