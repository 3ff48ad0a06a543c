package config;

import java.util.Arrays;
import java.util.List;

/**
 * VBoost function ids (1000..1999) and the SDK request, numbered by this app. The app uses one
 * function, the process priority boost, and registers its permission at SDK init.
 */
public final class BoostCodes {
    /** Code of the SDK init request (operation 0 of transaction 1). */
    public static final int initCode = 0;
    /** Function id of the process priority boost. */
    public static final int priorityCode = 1001;
    /** The permission registered at init: the one the priority boost needs. */
    public static final int defaultCode = priorityCode;
    /** Function ids whose permission may be registered. */
    public static final List<Integer> supportedCodes = Arrays.asList(priorityCode);
}
