/*
 * Chooses Camera2 capture settings from a device's CameraCharacteristics and either writes them
 * into ResParameter or returns them. selectFpsRange ranks the advertised frame-rate ranges against
 * the requested video fps. selectPreviewSize reads the SurfaceTexture output sizes, and
 * pickBestSize picks the one whose area is nearest the request after an orientation filter.
 */
package com.core.glcore.support;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import com.core.glcore.config.ResParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeSelector {


    public static void selectFpsRange(CameraCharacteristics cameraCharacteristics, ResParameter resParameter) {
        final List<Range<Integer>> fpsRangeList = Arrays.asList(cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES));
        final int videoFps = resParameter.videoFps;
        // faceRects is rebuilt from scratch below and ends up holding every available range in
        // sorted order, with both bounds multiplied by 1000.
        if (resParameter.faceRects.size() > 0) {
            resParameter.faceRects.clear();
        }
        // sort ascending
        Collections.sort(fpsRangeList, new Comparator<Range<Integer>>() {
            @Override
            public int compare(Range<Integer> lhs, Range<Integer> rhs) {
                // Scores a range by the summed distance of both bounds from videoFps. With
                // videoFps 30, [30,30] scores 0, [24,30] scores 6 and [15,30] scores 15, which
                // gives the sorted order.
                int lFractionalRate = Math.abs(lhs.getLower() - videoFps) + Math.abs(lhs.getUpper() - videoFps);
                int rFractionalRate = Math.abs(rhs.getLower() - videoFps) + Math.abs(rhs.getUpper() - videoFps);

                if (lFractionalRate > rFractionalRate) {
                    return 1;
                } else if (lFractionalRate < rFractionalRate) {
                    return -1;
                }
                return 0;
            }
        });

        // The best range's lower bound goes into uiMode and its upper bound into
        // audioBufferLatency.
        resParameter.uiMode = fpsRangeList.get(0).getLower();
        resParameter.audioBufferLatency = fpsRangeList.get(0).getUpper();
        for (Range<Integer> r : fpsRangeList) {
            int[] ra = new int[]{
                    r.getLower() * 1000,
                    r.getUpper() * 1000
            };
            resParameter.faceRects.add(ra);
        }

        LogUtil.logError("Camera2 select fps Range: " + resParameter.uiMode + "-" + resParameter.audioBufferLatency);
    }

    public static Size selectPreviewSize(CameraCharacteristics cameraCharacteristics, ResParameter resParameter, Size reqSize) {

        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] oSizes = map.getOutputSizes(SurfaceTexture.class);
        // Returns null when the device reports no SurfaceTexture sizes.
        if (oSizes == null || oSizes.length == 0) {
            return null;
        }

        return pickBestSize(Arrays.asList(oSizes), reqSize, resParameter.encodeLevel, resParameter.aspectRatio);
    }

    private static Size pickBestSize(List<Size> sizeList, Size reqSize, int encodeLevel, float aspectRatio) {

        // Sorting by ascending area lets the scan favour smaller sizes and stop early on an exact
        // match. This comparator never returns 0.
        Collections.sort(sizeList, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                if (lhs.getWidth() * lhs.getHeight() > rhs.getWidth() * rhs.getHeight()) {
                    return 1;
                }
                return -1;
            }
        });

        int retWidth = 0;
        int retHeight = 0;
        // minDim starts at the requested area, so a size is accepted only when its area is under
        // twice the request. If no size qualifies, the result is 0x0.
        int minDim = reqSize.getWidth() * reqSize.getHeight();
        for (Size oSize : sizeList) {
            int diff = (oSize.getWidth() * oSize.getHeight()) - (reqSize.getWidth() * reqSize.getHeight());

            // encodeLevel 0 skips sizes wider than aspectRatio allows for their height, and
            // encodeLevel 1 skips sizes narrower than it allows. Other levels skip nothing.
            if (encodeLevel == 0 && oSize.getWidth() / aspectRatio > oSize.getHeight()) {
                continue;
            } else if (encodeLevel == 1 && oSize.getHeight() * aspectRatio > oSize.getWidth()) {
                continue;
            }

            // closest area wins, unless the size exceeds the request in both dimensions
            if (Math.abs(diff) < minDim
                    && (oSize.getWidth() <= reqSize.getWidth() || oSize.getHeight() <= reqSize.getHeight())) {
                // For a 1280x720 request, 960x540 differs by 403200 in area and is accepted.
                // 1920x1080 differs by 1152000, above the starting 921600, and is rejected.
                minDim = Math.abs(diff);
                retWidth = oSize.getWidth();
                retHeight = oSize.getHeight();
                if (retHeight == reqSize.getHeight() && retWidth == reqSize.getWidth()) {
                    break;
                }
            } else if (Math.abs(diff) == minDim && retWidth < oSize.getWidth()) {
                retWidth = oSize.getWidth();
                retHeight = oSize.getHeight();
            }
        }
        Size retSize = new Size(retWidth, retHeight);
        LogUtil.logInfo("Camera2 Size: " + retSize.getWidth() + ", " + retSize.getHeight());
        return retSize;
    }

    public static int getDefaultIndex() {
        return 0;
    }
}
