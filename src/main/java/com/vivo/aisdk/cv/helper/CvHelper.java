/*
 * Static helpers for the vision features. They map operation codes and category labels to names
 * and numbers, choose server and debug hosts by region and system properties, decide whether
 * upload is allowed, read version numbers from the service package's metadata, and parse
 * rectangles. The text splitter is the most involved part: splitText cuts the text at control
 * characters, then runs five passes. Each pass breaks the still-plain segments into matched pieces
 * (emails, urls, numbers, punctuation, letters) and plain gaps through splitBySegmentType and
 * buildSegments, and the final segments become Participle objects.
 */
package com.vivo.aisdk.cv.helper;

import app.lockwallpaper.SystemProperties;
import logging.BeanStringBuilder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.text.TextUtils;

import com.vivo.aisdk.DomainHelper;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.bean.Participle;
import com.vivo.aisdk.model.SplitBean;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

public class CvHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CvHelper() {
    }

    /**
     * Codes not listed, such as 1019 to 1021, 1025, 1026 and 1032, return "unknown"; e.g. 1030
     * gives "multiMdlAndClassify".
     */
    public static String getOperationName(int operation) {
        switch(operation) {
            case 99:
                return "loadConfigs";
            case 1001:
                return "ocr";
            case 1002:
                return "picAnalysis";
            case 1003:
                return "mdl";
            case 1004:
                return "questionAnalysis";
            case 1005:
                return "ocrRecommend";
            case 1006:
                return "viewItemDetails";
            case 1007:
                return "viewSearchList";
            case 1008:
                return "loadMdl";
            case 1009:
                return "clearMdl";
            case 1010:
                return "imageClassify";
            case 1011:
                return "isDocument";
            case 1012:
                return "imageClassifyPicAnalysis";
            case 1013:
                return "getAdRes";
            case 1014:
                return "ocrRecommendV2";
            case 1015:
                return "iotAnalysis";
            case 1016:
                return "contactsAnalysis";
            case 1017:
                return "questionCal";
            case 1018:
                return "getRes";
            case 1022:
                return "word2File";
            case 1023:
                return "transform2File";
            case 1024:
                return "transform2FileV2";
            case 1027:
                return "docDetect";
            case 1028:
                return "docRectify";
            case 1029:
                return "docDetectAndRectify";
            case 1030:
                return "multiMdlAndClassify";
            case 1031:
                return "loadAlgorithm";
            case 1033:
                return "ocrDetect";
            case 1034:
                return "ocrRectify";
            case 1035:
                return "qrCodeRectify";
            case 1036:
                return "queryAlgorithm";
            case 1037:
                return "visionDetectSync";
            case 1038:
                return "offlineMosaic";
            case 1039:
                return "vfaceDetect";
            case 1901:
                return "osPicAnalysis";
            default:
                return "unknown";
        }
    }

    /**
     * Picks a host by the ISO country code from HttpParamsUtils. IN, NP and PK share one regional
     * fallback, KZ and RU each have their own, and every other code uses the default one. Each
     * fallback is passed to DomainHelper under the same key, which may supply a different domain.
     * A null country skips DomainHelper and the log line and returns the default host directly.
     */
    public static String getBaseUrl() {
        String region = HttpParamsUtils.getCountryISO();
        if (region == null) {
            return "https://asia.vision.example";
        } else {
            String url;
            switch(region) {
                case "IN":
                case "NP":
                case "PK":
                    url = DomainHelper.getInstance().getDomain("AISDK_jovision_key", "https://in.vision.example", "com.vivo.aisdk");
                    break;
                case "KZ":
                    url = DomainHelper.getInstance().getDomain("AISDK_jovision_key", "https://kz.vision.example", "com.vivo.aisdk");
                    break;
                case "RU":
                    url = DomainHelper.getInstance().getDomain("AISDK_jovision_key", "https://ru.vision.example", "com.vivo.aisdk");
                    break;
                default:
                    url = DomainHelper.getInstance().getDomain("AISDK_jovision_key", "https://asia.vision.example", "com.vivo.aisdk");
                    break;
            }

            if (!url.startsWith("http") && !url.startsWith("https")) {
                url = "https://" + url;
            }

            LogUtils.d("urlbase", url);
            return url;
        }
    }

    /**
     * True only for the three listed codes; a null code gives false because equals is called on
     * the literals.
     */
    public static boolean isSpecialResultCode(String code) {
        return "2004".equals(code) || "3004".equals(code) || "5003".equals(code);
    }

    /**
     * Null and any unlisted label give 0. The thirteen labels yield 1, 3 to 9 and 12 to 16, so 2,
     * 10 and 11 never come from here.
     */
    public static int getCategoryCode(String category) {
        if (category == null) {
            return 0;
        } else {
            switch(category) {
                case "\u4eba\u50cf":
                    return 7;
                case "\u5176\u5b83":
                    return 13;
                case "\u52a8\u7269":
                    return 1;
                case "\u5546\u6807":
                    return 3;
                case "\u5c01\u9762":
                    return 15;
                case "\u6587\u6863":
                    return 8;
                case "\u690d\u7269":
                    return 12;
                case "\u6c7d\u8f66":
                    return 4;
                case "\u7f8e\u98df":
                    return 5;
                case "\u82b1\u5349":
                    return 6;
                case "\u9152\u6807":
                    return 9;
                case "\u98ce\u666f":
                    return 14;
                case "\u4eea\u8868\u76d8":
                    return 16;
                default:
                    return 0;
            }
        }
    }

    /**
     * Returns the input itself when it is null or empty. Otherwise it returns a new list without
     * null entries, without entries whose text is empty once invisible characters are stripped,
     * and without entries whose text is a control character. Kept entries are changed in place:
     * their text becomes the stripped text.
     */
    public static List<Participle> removeInvisibleResults(List<Participle> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Participle> newList = new ArrayList<>(list.size());

            for (Participle participle : list) {
                if (participle == null) {
                    continue;
                }
                String str = StringUtils.removeInvisibleChar(participle.getText());
                if ("".equals(str)) {
                    continue;
                }
                participle.setText(str);
                // The check runs on the stripped text set just above, so setText must stay before
                // it.
                if (StringUtils.isControlCharacter(participle.getText())) {
                    continue;
                }
                newList.add(participle);
            }
            return newList;
        } else {
            return list;
        }
    }

    /**
     * Overseas builds never upload. Otherwise the configured upload mode decides: -1 never, 1
     * always, and 0 or any other value only while Wi-Fi is connected.
     */
    public static boolean canUploadNow() {
        if (HttpParamsUtils.isOverseas()) {
            return false;
        } else {
            int mode = ConfigManager.getInstance().getUploadMode();
            switch(mode) {
                case -1:
                    return false;
                case 0:
                    return Utils.isWifiConnected();
                case 1:
                    return true;
                default:
                    return Utils.isWifiConnected();
            }
        }
    }

    /**
     * Reads the host from a system property, falling back to the built-in default.
     */
    public static String getCloudVerityDebugUrl() {
        return SystemProperties.get("persist.aisdk.ir.cloudVerity.debugUrl", "https://authn.imaging.example");
    }

    /**
     * Operations 1001, 1005, 1014 and 1021 read the OCR debug property and 1002 reads the picture
     * property. Every other code, 1020 included, reads the third property. All three share the
     * same default host.
     */
    public static String getDebugUrl(int operation) {
        switch(operation) {
            case 1001:
            case 1005:
            case 1014:
            case 1021:
                return SystemProperties.get("persist.aisdk.ir.debugOcrUrl", "https://imaging.example");
            case 1002:
                return SystemProperties.get("persist.aisdk.ir.debugPicUrl", "https://imaging.example");
            case 1020:
            default:
                return SystemProperties.get("persist.aisdk.ir.debugOtUrl", "https://imaging.example");
        }
    }

    // -1 splits by control characters; 1..5 pick out emails, urls, numbers, punctuation and letters
    private static List<SplitBean> splitBySegmentType(String content, int segmentType) {
        // Null or blank content yields null, which splitText takes as "drop this segment". Mode -1
        // returns the controller split directly. Modes 1 to 5 go through buildSegments when they
        // find matches. Content with no match, or an unknown mode, comes back as one plain segment
        // covering the whole content.
        if (content != null && !TextUtils.isEmpty(content.trim())) {
            List<SplitBean> list = null;
            switch(segmentType) {
                case -1:
                    return StringUtils.splitByController(content);
                case 1:
                    list = StringUtils.findEmail(content);
                    break;
                case 2:
                    list = StringUtils.findUrl(content);
                    break;
                case 3:
                    list = StringUtils.findNumber(content);
                    break;
                case 4:
                    list = StringUtils.findPunctuation(content);
                    break;
                case 5:
                    list = StringUtils.findLetter(content);
                    break;
                default:
                    break;
            }

            List<SplitBean> segments;
            if (list != null && list.size() != 0) {
                segments = buildSegments(content, list);
            } else {
                segments = new ArrayList<>();
                // Type 0 marks a plain segment, which later passes may split again.
                SplitBean temp = new SplitBean(content, 0, content.length(), 0);
                segments.add(temp);
            }

            return segments;
        } else {
            return null;
        }
    }

    /**
     * Null or blank text, or a controller split that yields nothing, returns null.
     */
    public static List<Participle> splitText(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        } else {
            List<SplitBean> segments = splitBySegmentType(text, -1);
            if (segments != null && segments.size() != 0) {
                int segmentType = 1;

                // each pass splits the still plain segments further, in place
                while(segmentType <= 5) {
                    // The loop walks a copy because it removes from and inserts into segments.
                    // position tracks where the current segment sits in segments, so its
                    // replacements land in its place and the order of the text is kept.
                    List<SplitBean> temp = new ArrayList<>(segments);
                    int position = 0;

                    for (SplitBean splitBean : temp) {
                        if (splitBean.getType() == 0) {
                            List<SplitBean> newSegments = splitBySegmentType(splitBean.getText(), segmentType);
                            segments.remove(splitBean);
                            // A plain segment that is only whitespace comes back null, so it is
                            // removed and not replaced. Start and end of the new segments are
                            // relative to that segment's own text, not to the whole input.
                            if (newSegments != null) {
                                segments.addAll(position, newSegments);
                                position += newSegments.size();
                            }
                        } else {
                            ++position;
                        }
                    }

                    ++segmentType;
                }

                // Segments of non-zero type become participles with word set to false; plain ones
                // keep the Participle constructor's default.
                List<Participle> list = new ArrayList<>();

                for (SplitBean splitBean : segments) {
                    Participle participle = new Participle(splitBean.getText());
                    if (splitBean.getType() != 0) {
                        participle.setWord(false);
                    }
                    list.add(participle);
                }

                return list;
            } else {
                return null;
            }
        }
    }

    // fills the text between and after the matches with plain segments
    private static List<SplitBean> buildSegments(String text, List<SplitBean> list) {
        // Expects matches sorted by start, not overlapping and inside text, since each gap is cut
        // with substring from the previous end; a match that starts before it makes substring
        // throw. Example: text "call 123 now" with one match from 5 to 8 gives plain "call " (0 to
        // 5), the match, then plain " now" (8 to 12).
        if (text != null && !TextUtils.isEmpty(text.trim())) {
            ArrayList<SplitBean> arrayList = new ArrayList<>();
            int temp = 0;
            if (list != null && list.size() != 0) {
                int count = 0;

                for (SplitBean kwsOutput : list) {
                    ++count;
                    // A match starting where the last one ended has no plain part before it.
                    if (kwsOutput.getStart() != temp) {
                        String temp1 = text.substring(temp, kwsOutput.getStart());
                        SplitBean splitBean = new SplitBean(temp1, temp, kwsOutput.getStart(), 0);
                        arrayList.add(splitBean);
                    }

                    arrayList.add(kwsOutput);
                    // The tail after the last match is added only once, on the last iteration, and
                    // only if that match does not reach the end of the text.
                    if (count == list.size() && kwsOutput.getEnd() != text.length()) {
                        String temp2 = text.substring(kwsOutput.getEnd());
                        SplitBean splitBean = new SplitBean(temp2, kwsOutput.getEnd(), text.length(), 0);
                        arrayList.add(splitBean);
                    }

                    temp = kwsOutput.getEnd();
                }
            } else {
                // With no matches the whole text becomes one plain segment.
                SplitBean temp1 = new SplitBean(text, 0, text.length(), 0);
                arrayList.add(temp1);
            }

            return arrayList;
        } else {
            return null;
        }
    }

    /**
     * Overseas builds return 0 without looking it up, and a null context gives 1. A failed lookup
     * gives -1, either because the package is not found or because it has no metadata bundle and
     * the getInt call throws. Otherwise the result is the integer metadata value, 0 when the key
     * is absent.
     */
    public static int getCvMetaVersion(Context context) {
        if (Utils.isOverseas()) {
            return 0;
        } else if (context == null) {
            LogUtils.e("getCvMeta, context is null, code:1");
            return 1;
        } else {
            PackageManager packageManager = context.getPackageManager();
            int cvMetaCode = 0;

            try {
                ApplicationInfo applicationInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA).applicationInfo;
                cvMetaCode = applicationInfo.metaData.getInt("aiservice.cv.version", 0);
            } catch (Exception e) {
                BeanStringBuilder.logError("getCvMeta exception: ", e);
                cvMetaCode = -1;
            }

            LogUtils.i("getCvMeta, getCvMeta: " + cvMetaCode);
            return cvMetaCode;
        }
    }

    /**
     * Reads the vface version key the same way as getCvMetaVersion, but with no overseas check and
     * 0 for a null context; -1 still means the lookup failed.
     */
    public static int getVFaceMetaVersion(Context context) {
        if (context == null) {
            LogUtils.e("getVFaceAlgorithmMeta, context is null, code:0");
            return 0;
        } else {
            PackageManager packageManager = context.getPackageManager();
            int vfaceAlgorithmMetaCode = 0;

            try {
                ApplicationInfo applicationInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA).applicationInfo;
                vfaceAlgorithmMetaCode = applicationInfo.metaData.getInt("aiservice.vface.version", 0);
            } catch (Exception e) {
                BeanStringBuilder.logError("getVFaceAlgorithmMeta exception: ", e);
                vfaceAlgorithmMetaCode = -1;
            }

            LogUtils.i("getVFaceAlgorithmMeta, vfaceAlgorithmMetaCode: " + vfaceAlgorithmMetaCode);
            return vfaceAlgorithmMetaCode;
        }
    }

    /**
     * Same lookup as getVFaceMetaVersion, for the vsr version key.
     */
    public static int getVsrMetaVersion(Context context) {
        if (context == null) {
            LogUtils.e("getVsrAlgorithmMeta, context is null, code:0");
            return 0;
        } else {
            PackageManager packageManager = context.getPackageManager();
            int vsrAlgorithmMetaCode = 0;

            try {
                ApplicationInfo applicationInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA).applicationInfo;
                vsrAlgorithmMetaCode = applicationInfo.metaData.getInt("aiservice.vsr.version", 0);
            } catch (Exception e) {
                BeanStringBuilder.logError("getVsrAlgorithmMeta exception: ", e);
                vsrAlgorithmMetaCode = -1;
            }

            LogUtils.i("getVsrAlgorithmMeta, vsrAlgorithmMetaCode: " + vsrAlgorithmMetaCode);
            return vsrAlgorithmMetaCode;
        }
    }

    /**
     * Same lookup as getVFaceMetaVersion; this key is written with underscores, unlike the dotted
     * keys of the other readers.
     */
    public static int getAlgorithmInfoMetaVersion(Context context) {
        if (context == null) {
            LogUtils.e("getAlgorithmInfoMeta, context is null, code:0");
            return 0;
        } else {
            PackageManager packageManager = context.getPackageManager();
            int algorithmInfoMetaCode = 0;

            try {
                ApplicationInfo applicationInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA).applicationInfo;
                algorithmInfoMetaCode = applicationInfo.metaData.getInt("aiservice_algorithm_info_version", 0);
            } catch (Exception e) {
                BeanStringBuilder.logError("getAlgorithmInfoMeta exception: ", e);
                algorithmInfoMetaCode = -1;
            }

            LogUtils.i("getAlgorithmInfoMeta, algorithmInfoMetaCode: " + algorithmInfoMetaCode);
            return algorithmInfoMetaCode;
        }
    }

    /**
     * Parses "left,top,right,bottom", e.g. "0.1,0.2,0.8,0.9" gives those four edges. Empty input,
     * a count other than four, or any value that fails to parse returns the unit rectangle
     * 0,0,1,1. Values are taken as they are, so "1,1,0,0" comes back unchanged.
     */
    public static RectF parseRectF(String rect) {
        RectF newRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        if (TextUtils.isEmpty(rect)) {
            return newRect;
        } else {
            try {
                String[] res = rect.split(",");
                if (res.length != 4) {
                    return newRect;
                }

                newRect = new RectF();
                newRect.left = Float.valueOf(res[0]);
                newRect.top = Float.valueOf(res[1]);
                newRect.right = Float.valueOf(res[2]);
                newRect.bottom = Float.valueOf(res[3]);
            } catch (Exception e) {
                LogUtils.e("parse2Rectf error " + e.getMessage());
                // A failure part way leaves some edges already set, so the whole rectangle is
                // reset to the default.
                newRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
            }

            return newRect;
        }
    }

    /**
     * Returns "_v" followed by the current time in epoch milliseconds, so two calls in the same
     * millisecond give the same suffix.
     */
    public static String buildTimestampSuffix() {
        return "_v" + System.currentTimeMillis();
    }
}
