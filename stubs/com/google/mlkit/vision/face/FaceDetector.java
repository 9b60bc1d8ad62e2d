// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (face-detection is not served). The app only
// declares fields of this type (DetectorActivity, FaceregistrationActivity); nothing creates one.
package com.google.mlkit.vision.face;

public interface FaceDetector {
}
