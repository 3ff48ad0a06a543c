package app.callback;

/**
 * Marks the object that AiUtil keeps with a pending AI task and hands to ThemeResourceTask kind 1
 * once the AI data has arrived.
 */
public interface AiDataCallback {
}
