/*
 * Interface for clipboard content that exposes its description, its URIs, input content info, and
 * a way to clear it.
 */
package clipboard;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipContent {

    ClipDescription getDescription();

    void clear();

    Object getInputContentInfo();

    Uri getUri();

    Uri getContentUri();
}
