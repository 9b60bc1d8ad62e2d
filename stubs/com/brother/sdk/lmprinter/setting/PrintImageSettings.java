package com.brother.sdk.lmprinter.setting;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): print settings of an image. */
public interface PrintImageSettings {
    enum Halftone { ErrorDiffusion }

    String getWorkPath();
}
