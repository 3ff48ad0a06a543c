package com.vivo.aiservice;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AI service app's vision models: plain measurements on the pixels of an image,
 * read on a grid of at most 96 x 96 cells. The subject is the box of the cells whose colour stands
 * off the border colour; labels are scored from skin, sky, foliage, fur-like tones and the number
 * of distinct colours; a document is the box of bright cells, its text lines the rows of dark
 * cells inside it.
 */
final class ImageAnalyzer {
    static final String[] LABELS = {"portrait", "scenery", "illustration", "animal", "other"};
    static final String DOCUMENT = "文档";

    private static final int GRID = 96;
    private final int width;
    private final int height;
    private final int cols;
    private final int rows;
    private final int[] cells;

    ImageAnalyzer(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        cols = Math.min(GRID, width);
        rows = Math.min(GRID, height);
        cells = new int[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                cells[y * cols + x] = pixels[(y * height / rows) * width + x * width / cols];
            }
        }
    }

    int width() {
        return width;
    }

    int height() {
        return height;
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static double distance(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    private int borderMean() {
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (x == 0 || y == 0 || x == cols - 1 || y == rows - 1) {
                    int c = cells[y * cols + x];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /**
     * Box, in grid cells, of the cells that pass the test; null when fewer than 1% do.
     */
    private Rect box(CellTest test) {
        int left = cols;
        int top = rows;
        int right = -1;
        int bottom = -1;
        int count = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (test.pass(cells[y * cols + x])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    count++;
                }
            }
        }
        return count * 100 < cells.length ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    private interface CellTest {
        boolean pass(int color);
    }

    /**
     * Grid box of the cells whose distance from the border colour is above the mean distance
     * plus one deviation (and at least 40); the whole image when none stand off.
     */
    Rect subject() {
        final int border = borderMean();
        double sum = 0;
        double sq = 0;
        for (int c : cells) {
            double d = distance(c, border);
            sum += d;
            sq += d * d;
        }
        double mean = sum / cells.length;
        final double threshold = Math.max(40, mean + Math.sqrt(Math.max(0, sq / cells.length - mean * mean)));
        Rect box = box(c -> distance(c, border) > threshold);
        return box != null ? box : new Rect(0, 0, cols, rows);
    }

    /**
     * Grid box of bright cells (the paper of a document); null when there are too few.
     */
    Rect brightBox() {
        return box(c -> luma(c) > 170);
    }

    private double fraction(Rect r, CellTest test) {
        int n = 0;
        int hit = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                n++;
                if (test.pass(cells[y * cols + x])) {
                    hit++;
                }
            }
        }
        return n == 0 ? 0 : hit / (double) n;
    }

    private static boolean skin(int c) {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }

    private static boolean sky(int c) {
        return Color.blue(c) > Color.red(c) + 15 && Color.blue(c) >= Color.green(c) && luma(c) > 90;
    }

    private static boolean foliage(int c) {
        return Color.green(c) > Color.red(c) + 10 && Color.green(c) > Color.blue(c) + 10;
    }

    private static boolean fur(int c) {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);
        return r > g && g > b && r - b > 25 && r - b < 110 && luma(c) > 40 && luma(c) < 170 && !skin(c);
    }

    private double colourVariety(Rect r) {
        boolean[] seen = new boolean[4096];
        int distinct = 0;
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = cells[y * cols + x];
                int key = (Color.red(c) >> 4) << 8 | (Color.green(c) >> 4) << 4 | (Color.blue(c) >> 4);
                if (!seen[key]) {
                    seen[key] = true;
                    distinct++;
                }
                n++;
            }
        }
        return n == 0 ? 0 : Math.min(1.0, distinct / Math.min(256.0, n));
    }

    /**
     * Scores of LABELS for a grid box, summing to 1, highest first.
     */
    JSONArray labels(Rect r) throws JSONException {
        Rect whole = new Rect(0, 0, cols, rows);
        Rect topThird = new Rect(0, 0, cols, Math.max(1, rows / 3));
        double[] score = new double[LABELS.length];
        score[0] = Math.min(1, fraction(r, ImageAnalyzer::skin) * 2.5);
        score[1] = 0.6 * fraction(topThird, ImageAnalyzer::sky) + 0.4 * fraction(whole, ImageAnalyzer::foliage);
        score[2] = Math.max(0, 1 - colourVariety(r) * 2) * 0.8;
        score[3] = Math.min(1, fraction(r, ImageAnalyzer::fur) * 1.5) * 0.8;
        score[4] = 0.1;
        double total = 0;
        for (double s : score) {
            total += s;
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            order.add(i);
        }
        order.sort((a, b) -> Double.compare(score[b], score[a]));
        JSONArray labels = new JSONArray();
        for (int i : order) {
            labels.put(new JSONObject().put("label", LABELS[i]).put("confidence", round(score[i] / total)));
        }
        return labels;
    }

    /**
     * The grid box as fractions of the image: left, top, right, bottom.
     */
    JSONObject region(Rect r) throws JSONException {
        return new JSONObject()
                .put("left", round(r.left / (double) cols))
                .put("top", round(r.top / (double) rows))
                .put("right", round(r.right / (double) cols))
                .put("bottom", round(r.bottom / (double) rows));
    }

    /**
     * The grid box in pixels of the image.
     */
    Rect toPixels(Rect r) {
        return new Rect(r.left * width / cols, r.top * height / rows, r.right * width / cols, r.bottom * height / rows);
    }

    /**
     * Rows of the box in which at least 5% of the cells are dark, merged into bands.
     */
    List<Rect> textLines(Rect r) {
        List<Rect> lines = new ArrayList<>();
        int start = -1;
        for (int y = r.top; y <= r.bottom; y++) {
            boolean dark = y < r.bottom && fraction(new Rect(r.left, y, r.right, y + 1), c -> luma(c) < 100) >= 0.05;
            if (dark && start < 0) {
                start = y;
            } else if (!dark && start >= 0) {
                lines.add(new Rect(r.left, start, r.right, y));
                start = -1;
            }
        }
        return lines;
    }

    /**
     * The classify scores of the whole image, with the document label first when a bright
     * box covering most of the image holds text lines.
     */
    JSONArray classify() throws JSONException {
        Rect paper = brightBox();
        boolean document = paper != null && paper.width() * paper.height() > cells.length / 2
                && textLines(paper).size() >= 2;
        JSONArray labels = labels(new Rect(0, 0, cols, rows));
        if (!document) {
            return labels;
        }
        return new JSONArray().put(new JSONObject().put("label", DOCUMENT).put("confidence", 0.9));
    }

    static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }
}
