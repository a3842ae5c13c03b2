package com.momocv.bodylandmark;

/**
 * Stand-in for the momocv vision SDK's body-landmark result (the SDK is not served). No detector
 * runs here, so no result is ever filled.
 */
public class BodyLandmarkPostInfo {
}
