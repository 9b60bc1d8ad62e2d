// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (face-detection is not served). The app only holds
// it as a type (tflite/SimilarityClassifier); nothing creates one.
package com.google.mlkit.vision.face;

public class Face {
}
