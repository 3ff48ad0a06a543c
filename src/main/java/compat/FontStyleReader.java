package compat;

/**
 * Reads the weight and the italic flag of one font entry, so that CompatImpl.findBestMatch can
 * score entries of any kind (provider fonts, font-family file entries).
 */
public interface FontStyleReader {
    int getWeight(Object entry);

    boolean isItalic(Object entry);
}
