// Stand-in for the face-liveness SDK (cn.unitid.liveness), which Maven Central does not serve.
package cn.unitid.liveness;

/**
 * Outcome of a liveness run as the SDK reports it to FaceLivenessActivity.onLivenessCompletion.
 */
public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
