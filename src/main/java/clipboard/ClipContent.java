package clipboard;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Contract for a clipboard item: its description, payload and content URIs.
 */
public interface ClipContent {

    ClipDescription getDescription2();

    void clear();

    Object getPayload();

    Uri getUri();

    Uri getStreamUri();
}
