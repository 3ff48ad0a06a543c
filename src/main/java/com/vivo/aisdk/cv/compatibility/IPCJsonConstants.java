/*
 * Holds the key names and operation type names for the vision part of the SDK's IPC JSON, on top
 * of the constants inherited from the base IPCJsonConstants. getTargetClass builds the name of a
 * numbered decoder class. IRProperty lists keys of fields inside result objects, and the JSonV1
 * decoder reads four of them from responses.
 */
package com.vivo.aisdk.cv.compatibility;

public class IPCJsonConstants extends com.vivo.aisdk.compatibility.IPCJsonConstants {
    public static final String CLASS_NAME = "com.vivo.aisdk.cv.compatibility.JSonV";

    /**
     * Appends the version to CLASS_NAME with no separator, e.g. "1" gives
     * "com.vivo.aisdk.cv.compatibility.JSonV1", the decoder class shown with this one; a null
     * version gives the suffix "null" by Java string concatenation.
     */
    public static String getTargetClass(String version) {
        return CLASS_NAME + version;
    }


    /**
     * Keys of fields inside result JSON objects.
     */
    public static class IRProperty {
        public static final String PRODUCT = "product";
        public static final String PIC_ANALYSIS= "picAnalysis";
        public static final String CONFIDENCES= "confidences";
        public static final String OCR= "ocr";
        public static final String PREDICTS= "predicts";
    }

    /**
     * String names of the operation types; PIC_ANALYSIS and OCR hold the same values as the
     * IRProperty keys of the same names.
     */
    public static class Type {
        public static final String PIC_ANALYSIS = "picAnalysis";
        public static final String OCR = "ocr";
        public static final String MDL = "mdl";
        public static final String QUESTION = "question";
        public static final String LOAD_MDL = "loadMdl";
        public static final String CLEAR_MDL = "clearMdl";
        public static final String IMAGE_CLASSIFY = "imageClassify";
        public static final String VIEW_SEARCH_LIST = "viewSearchList";
        public static final String VIEW_SEARCH_LIST_NLPV2 = "viewSearchListNLPV2";
        public static final String VIEW_ITEM_DETAILS = "viewItemDetails";
        public static final String SEARCH_SIMILAR_PRODUCTS = "searchSimilarProducts";
        public static final String TYPE_IR_DOC_DETECT = "docDetect";
        public static final String TYPE_IR_DOC_RECTIFY = "docRectify";
        public static final String TYPE_IR_DOC_DETECT_RECTIFY = "docDetectAndRectify";
        public static final String TYPE_IR_MULTI_MDL_CLASSIFY = "multiMdlAndClassify";
        public static final String TYPE_IR_LOAD_ALGORITHM = "loadAlgorithm";
        public static final String TYPE_IR_GET_ALGORITHM_INFO = "getAlgorithmInfo";
        public static final String TYPE_IR_OCR_DETECT = "offlineOcrDetect";
        public static final String TYPE_IR_OCR_RECTIFY = "offlineOcrRectify";
        public static final String TYPE_IR_QR_CODE_RECTIFY = "qrCodeRectify";
        public static final String TYPE_IR_OFFLINE_MOSAIC = "offlineMosaic";
        public static final String TYPE_IR_VSR_DETECT = "vsrDetect";
        public static final String TYPE_IR_VFACE_DETECT_INFO = "vfaceDetect";
        public static final String TYPE_IR_VSR_GET_LABELS = "vsrGetLabels";
    }

}
