package boost;

/**
 * Holds the shared IdMap instance.
 */
public abstract class IdMapHolder {

    /**
     * Created once at class initialization and shared by all callers.
     */
    public static final IdMap idMap = new IdMap();
}
