/*
 * Only the work path reads back; Brother's SDK has getters for the other settings too.
 */
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): QL series settings. */
public class QLPrintSettings implements PrintImageSettings {
    public enum LabelSize { RollW62 }

    private final PrinterModel model;
    private LabelSize labelSize;
    private boolean autoCut;
    private String workPath;
    private Halftone halftone;

    public QLPrintSettings(PrinterModel model) {
        this.model = model;
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    @Override
    public String getWorkPath() {
        return workPath;
    }
}
