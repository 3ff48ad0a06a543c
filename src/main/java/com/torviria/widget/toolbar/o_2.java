package com.torviria.widget.toolbar;

/**
 * A toolbar callback (the obfuscator kept only its short name) that boost.CompatImpl implements:
 * j() answers a time in ms, 0 when there is nothing to wait for.
 */
public interface o_2 {
    long j();
}
